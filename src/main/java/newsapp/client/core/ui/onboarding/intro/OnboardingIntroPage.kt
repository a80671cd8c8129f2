package newsapp.client.core.ui.onboarding.intro

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One intro page: a picture, a heading and a line under it. */
data class OnboardingIntroPage(@DrawableRes val image: Int, @StringRes val h1: Int, @StringRes val h2: Int)
