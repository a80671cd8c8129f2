package app.news.core.common.settings.store

import app.news.core.data.preferences.PreferencesStore

import org.json.JSONObject

/**
 * Keeps the settings the web app stores through the bridge; PreferencesStore.settingsJson hands
 * them back to it.
 */
class WebAppSettingsStore(private val preferences: PreferencesStore) {

    fun storeSetting(key: String, value: String) {
        val prefs = preferences.prefs()
        // Rewrites the whole object: other stored keys are kept, a missing blob starts as "{}",
        // and stored text that is not valid JSON throws.
        val settings = JSONObject(prefs.getString(PreferencesStore.KEY_WEB_APP_SETTINGS, null) ?: "{}")
        settings.put(key, value)
        prefs.edit().putString(PreferencesStore.KEY_WEB_APP_SETTINGS, settings.toString()).apply()
    }
}
