package dk.dr.nyheder.views.onboarding.intro

import android.view.View

import androidx.viewpager.widget.ViewPager

import dk.dr.drnyheder.R

/**
 * An intro page's actions: [pageIndex] 0 skips the rest of the intro (straight to setup), 1 goes on
 * to the next page.
 */
class PageActionListener(private val pageIndex: Int, private val activity: OnboardingIntroActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (pageIndex == 0) {
            activity.findViewById<ViewPager>(R.id.viewPager).currentItem = activity.pages.lastIndex
        }
        OnboardingIntroActivity.advanceIntro(activity)
    }
}
