package newsapp.client.core.ui.onboarding.setup

import android.view.View

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity
import dk.dr.nyheder.views.widget.FixedSpeedViewPager

/** The setup's next button: the next page, or the end of setup on the last one. */
class SetupNextButtonListener(private val activity: OnboardingSetupActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val viewPager = activity.findViewById<FixedSpeedViewPager>(R.id.viewPager)
        // Because of >=, the last page ends setup. With only the topics page, the first tap
        // finishes.
        if (viewPager.currentItem >= activity.pages.lastIndex) {
            activity.finishSetup()
        } else {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }
}
