package newsapp.client.core.ui.notifications

import androidx.lifecycle.Observer

import dk.dr.nyheder.views.notifications.NotificationsActivity

import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailability

/** Lets the push and news-pack items be changed only while notifications can be shown. */
class AvailabilityObserver(private val activity: NotificationsActivity) : Observer<NotificationsAvailability> {

    override fun onChanged(availability: NotificationsAvailability) {
        val available = availability == NotificationsAvailability.AVAILABLE
        // Either adapter may be null before the lists are shown; in that case only the shown ones
        // change.
        activity.pushSettingsAdapter?.setItemsEnabled(available)
        activity.pushNewsPackSettingsAdapter?.setItemsEnabled(available)
    }
}
