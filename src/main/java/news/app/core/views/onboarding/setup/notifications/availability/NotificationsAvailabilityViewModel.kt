package news.app.core.views.onboarding.setup.notifications.availability

import android.app.Activity
import android.content.Context

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether notifications can be shown, as the system settings say; checked again on each bind or
 * refresh. Shared by a screen and its fragments through ViewModelProvider(activity). Also known as
 * newsapp.client.core.ui.onboarding.setup.steps.notifications.NotificationsAvailabilityViewModel.
 */
class NotificationsAvailabilityViewModel : ViewModel() {

    /**
     * Holds no value until bind or refreshAvailability runs, so observers get nothing before then.
     */
    val availability = MutableLiveData<NotificationsAvailability>()

    fun bind(activity: Activity) = refreshAvailability(activity)

    fun refreshAvailability(context: Context) {
        // Uses setValue, so callers must be on the main thread. It is read fresh each time because
        // the user can change it outside the app.
        availability.value = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            NotificationsAvailability.AVAILABLE
        } else {
            NotificationsAvailability.DISABLED_IN_SYSTEM_SETTINGS
        }
    }
}
