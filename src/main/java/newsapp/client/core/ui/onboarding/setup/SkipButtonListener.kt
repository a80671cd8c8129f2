package newsapp.client.core.ui.onboarding.setup

import android.view.View

import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity

/** Skipping setup ends it as it stands. */
class SkipButtonListener(private val activity: OnboardingSetupActivity) : View.OnClickListener {

    /**
     * The clicked view is ignored; every click goes straight to finishSetup.
     */
    override fun onClick(v: View) = activity.finishSetup()
}
