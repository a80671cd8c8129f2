package news.client.core.data.settings

import news.client.core.ui.items.SettingsItem

/**
 * The settings that SettingsStore loads and saves. A part left null is not saved, so a screen hands
 * over only what it edits; a loaded one has every part. Also known as
 * newsapp.client.core.data.settings.NotificationSettings.
 */
data class NotificationSettings(
        val pushSettings: List<SettingsItem>?,
        val newspackSettings: List<SettingsItem>?,
        val autoPlaySettings: SettingsItem?,
        val autoPlayMobileNetSettings: SettingsItem?
) {
    /** The notifications screen's form: the two lists only. */
    constructor(pushSettings: List<SettingsItem>?, newsSettings: List<SettingsItem>?) :
            this(pushSettings, newsSettings, null, null)

    /**
     * Returns the same list as newspackSettings, under the name the two-list constructor uses.
     */
    val newsSettings: List<SettingsItem>?
        get() = newspackSettings
}
