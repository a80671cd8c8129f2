package app.news.core.data.util

import app.news.core.data.preferences.PreferencesStore

/**
 * Counts the starts of the main screen and remembers when the last one was.
 */
class StartupTracker(private val preferences: PreferencesStore) {

    fun trackStart() {
        val prefs = preferences.prefs()
        // A missing count reads as 0, so the first start stores 1; the time is wall-clock
        // milliseconds.
        prefs.edit()
                .putInt(KEY_STARTUP_COUNT, prefs.getInt(KEY_STARTUP_COUNT, 0) + 1)
                .putLong(KEY_LAST_STARTUP, System.currentTimeMillis())
                .apply()
    }

    companion object {
        const val KEY_STARTUP_COUNT = "startup_count"
        const val KEY_LAST_STARTUP = "last_startup_millis"
    }
}
