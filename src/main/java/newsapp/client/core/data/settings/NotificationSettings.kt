package newsapp.client.core.data.settings

/** The notifications screen's name for the settings that SettingsStore keeps. */
typealias NotificationSettings = news.client.core.data.settings.NotificationSettings
