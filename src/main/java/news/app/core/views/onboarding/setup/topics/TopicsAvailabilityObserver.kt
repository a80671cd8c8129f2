/*
 * Each time notification availability changes, passes each of the fragment's existing adapters to
 * the fragment's applyNotificationAvailability. An adapter that has not been created yet (null) is
 * skipped, and the fragment's method decides what to apply.
 */
package news.app.core.views.onboarding.setup.topics

import androidx.lifecycle.Observer

import dk.dr.nyheder.views.onboarding.setup.topics.OnboardingSetupTopicsFragment

import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailability

/** The topics can be changed only while notifications can be shown. */
class TopicsAvailabilityObserver(private val fragment: OnboardingSetupTopicsFragment) : Observer<NotificationsAvailability> {

    override fun onChanged(availability: NotificationsAvailability) {
        fragment.settingsAdapter?.let { fragment.applyNotificationAvailability(it) }
        fragment.topicsAdapter?.let { fragment.applyNotificationAvailability(it) }
    }
}
