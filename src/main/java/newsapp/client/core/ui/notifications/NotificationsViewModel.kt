package newsapp.client.core.ui.notifications

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import news.client.core.data.settings.SettingsStore

/** The notifications screen's state and the store its settings are loaded from and saved to. */
class NotificationsViewModel(application: Application) : AndroidViewModel(application) {

    val uiState = MutableLiveData<NotificationsUiState>()

    /**
     * Built from the application, so it lasts as long as the model does.
     */
    val settingsRepository = SettingsStore(application)
}
