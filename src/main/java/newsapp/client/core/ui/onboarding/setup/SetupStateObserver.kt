/*
 * Rebuilds the setup pager for each SetupState. It refreshes notification availability, chooses
 * the page list, publishes it as activity.pages and installs a new FragmentPagerAdapter over that
 * list. It then syncs the headings and the next button to the current page.
 */
package newsapp.client.core.ui.onboarding.setup

import android.widget.TextSwitcher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity
import dk.dr.nyheder.views.onboarding.setup.notifications.availability.NotificationsAvailabilityFragment
import dk.dr.nyheder.views.onboarding.setup.topics.OnboardingSetupTopicsFragment
import dk.dr.nyheder.views.widget.FixedSpeedViewPager

import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailabilityViewModel
import news.app.core.views.onboarding.setup.shared.SetupState

import newsapp.client.core.infrastructure.extensions.ViewPagerPageChangeAdapter

/**
 * Lays out the setup's pages for the state: the notifications page first while notifications are
 * off, then the topics. The headings and the next button follow the page shown.
 */
class SetupStateObserver(private val activity: OnboardingSetupActivity) : Observer<SetupState> {

    override fun onChanged(state: SetupState) {
        ViewModelProvider(activity).get(NotificationsAvailabilityViewModel::class.java).refreshAvailability(activity)
        val pages = if (state.showNotificationsPage) {
            listOf(activity.notificationsPage, activity.topicsPage)
        } else {
            listOf(activity.topicsPage)
        }
        // This is set before the adapter and showPage run, because showPage reads the list back
        // from the activity, as does SetupNextButtonListener.
        activity.pages = pages
        val viewPager = activity.findViewById<FixedSpeedViewPager>(R.id.viewPager)
        viewPager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // getCount and getItem use the captured list, so this adapter keeps its pages even if
            // activity.pages is replaced later.
            override fun getCount() = pages.size

            // Position 0 is the notifications page when that page is shown and the topics page
            // otherwise; the switch on type follows whichever list was chosen.
            override fun getItem(position: Int): Fragment = when (pages[position].type) {
                OnboardingSetupPage.PageType.NOTIFICATIONS -> NotificationsAvailabilityFragment()
                OnboardingSetupPage.PageType.TOPICS -> OnboardingSetupTopicsFragment()
            }
        }
        viewPager.addOnPageChangeListener(ViewPagerPageChangeAdapter { showPage(it) })
        // This call is needed because the listener added above reports only later page changes,
        // not the page already shown.
        showPage(viewPager.currentItem)
    }

    private fun showPage(position: Int) {
        // getOrNull turns a position outside the current list into a no-op instead of an
        // exception.
        val page = activity.pages.getOrNull(position) ?: return
        activity.findViewById<TextSwitcher>(R.id.textSwitcherH1).setText(activity.getString(page.h1))
        activity.findViewById<TextSwitcher>(R.id.textSwitcherH2).setText(activity.getString(page.h2))
        activity.updateNextButton()
    }
}
