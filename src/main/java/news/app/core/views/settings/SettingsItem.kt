package news.app.core.views.settings

/** The onboarding screens' name for the settings row. */
typealias SettingsItem = news.client.core.ui.items.SettingsItem
