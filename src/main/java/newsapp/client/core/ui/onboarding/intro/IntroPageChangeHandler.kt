package newsapp.client.core.ui.onboarding.intro

import com.google.android.material.button.MaterialButton

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.onboarding.intro.OnboardingIntroActivity

/** On the intro's last page the next button says that setup comes next. */
class IntroPageChangeHandler(private val activity: OnboardingIntroActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.findViewById<MaterialButton>(R.id.nextButton).setText(
                if (position >= activity.pages.lastIndex) R.string.onboarding_intro_setup_button else R.string.onboarding_next_button)
    }
}
