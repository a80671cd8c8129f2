package newsapp.client.core.ui.onboarding.setup

import androidx.annotation.StringRes

/** One setup page: which fragment it shows, and the headings above it. */
data class OnboardingSetupPage(val type: PageType, @StringRes val h1: Int, @StringRes val h2: Int) {

    /**
     * SetupStateObserver builds one fragment per type for each page.
     */
    enum class PageType { NOTIFICATIONS, TOPICS }
}
