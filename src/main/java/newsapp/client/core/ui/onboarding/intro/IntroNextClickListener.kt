package newsapp.client.core.ui.onboarding.intro

import android.view.View

import dk.dr.nyheder.views.onboarding.intro.OnboardingIntroActivity

/** The intro's next button: the next page, or on to setup after the last one. */
class IntroNextClickListener(private val activity: OnboardingIntroActivity) : View.OnClickListener {

    /**
     * All paging logic is in advanceIntro; this only passes the click on.
     */
    override fun onClick(v: View) = OnboardingIntroActivity.advanceIntro(activity)
}
