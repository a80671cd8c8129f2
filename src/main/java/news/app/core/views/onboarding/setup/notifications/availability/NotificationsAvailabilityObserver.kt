package news.app.core.views.onboarding.setup.notifications.availability

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.onboarding.setup.notifications.availability.NotificationsAvailabilityFragment

/**
 * Tells whether notifications are on; while they are off, its button opens the app's notification
 * settings (request code 1, checked again on return).
 */
class NotificationsAvailabilityObserver(private val fragment: NotificationsAvailabilityFragment) :
        Observer<NotificationsAvailability> {

    override fun onChanged(availability: NotificationsAvailability) {
        // Without a view, before it is created or after it is destroyed, there is nothing to
        // update.
        val view = fragment.view ?: return
        val available = availability == NotificationsAvailability.AVAILABLE
        view.findViewById<TextView>(R.id.notificationsAvailabilityTextView).setText(
                if (available) R.string.onboarding_notifications_available else R.string.onboarding_notifications_disabled)
        view.findViewById<Button>(R.id.notificationsAvailabilityButton).apply {
            // Hidden while notifications are available, since there is nothing to turn on.
            visibility = if (available) View.GONE else View.VISIBLE
            setOnClickListener {
                // EXTRA_APP_PACKAGE makes the settings screen open on this app's notification
                // settings, not the general list.
                fragment.startActivityForResult(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().packageName), 1)
            }
        }
    }
}
