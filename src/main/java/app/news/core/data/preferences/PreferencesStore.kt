package app.news.core.data.preferences

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

/**
 * The app's preferences file: onboarding state, the autoplay settings and the settings the web app
 * stores through WebAppSettingsStore.
 */
class PreferencesStore(context: Context) {

    /**
     * Application context, so holding this store never keeps an activity alive.
     */
    private val preferences: SharedPreferences =
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun prefs(): SharedPreferences = preferences

    /**
     * The web app's stored settings with the native autoplay settings, as handed to the web app's
     * applySettings and getSettings; null when the stored settings are not valid JSON.
     */
    fun settingsJson(): String? {
        return try {
            // With nothing stored, only the autoplay pair is sent; invalid stored JSON throws here
            // and ends in null.
            val settings = JSONObject(preferences.getString(KEY_WEB_APP_SETTINGS, null) ?: "{}")
            // The native autoplay values replace any keys of the same name the web app stored;
            // autoplay defaults to on, and on mobile data to off.
            settings.put(KEY_AUTO_PLAY, preferences.getBoolean(KEY_AUTO_PLAY, true))
            settings.put(KEY_AUTO_PLAY_MOBILE_NET, preferences.getBoolean(KEY_AUTO_PLAY_MOBILE_NET, false))
            settings.toString()
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Records that onboarding was shown for the current onboarding version, which is what
     * MainActivity checks before it sends the user to onboarding.
     */
    fun markSetupComplete() {
        preferences.edit()
                .putBoolean(KEY_ONBOARDING_SHOWED, true)
                .putInt(KEY_ONBOARDING_VERSION, ONBOARDING_VERSION)
                .apply()
    }

    companion object {
        const val FILE_NAME = "dr_nyheder_preferences"
        const val KEY_ONBOARDING_SHOWED = "onboarding_showed"
        const val KEY_ONBOARDING_VERSION = "onboarding_upgrade_version_shown"
        const val ONBOARDING_VERSION = 5000004
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_AUTO_PLAY_MOBILE_NET = "auto_play_mobile_net"
        const val KEY_WEB_APP_SETTINGS = "web_app_settings"
    }
}
