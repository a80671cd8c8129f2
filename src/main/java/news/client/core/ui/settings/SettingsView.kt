/*
 * The settings screen as its presenter sees it: it is handed all four settings parts at once, none
 * of them null.
 */
package news.client.core.ui.settings

import com.hannesdorfmann.mosby.mvp.MvpView

import news.client.core.ui.items.SettingsItem

interface SettingsView : MvpView {

    fun showSettings(pushSettings: List<SettingsItem>, newspackSettings: List<SettingsItem>,
                     autoPlaySettings: SettingsItem, autoPlayMobileNetSettings: SettingsItem)
}
