package news.client.core.ui.settings

import android.app.Application

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import news.client.core.data.settings.SettingsStore

/** The settings screen's presenter: the screen loads and saves through its store. */
class SettingsPresenter(application: Application) : MvpBasePresenter<SettingsView>() {

    /**
     * Takes the application, not an activity, so the store holds no screen.
     */
    val settingsStore = SettingsStore(application)
}
