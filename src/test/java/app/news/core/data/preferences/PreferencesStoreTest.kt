/*
 * Checks that settingsJson merges the web app settings with the autoplay preferences, first with
 * nothing stored and then after both have changed.
 */
package app.news.core.data.preferences

import org.robolectric.RuntimeEnvironment

import dk.dr.nyheder.DRNyhederApp

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesStoreTest {

    private val app = RuntimeEnvironment.getApplication() as DRNyhederApp

    @Test
    fun settingsJsonHoldsWebAppSettingsAndAutoplaySettings() {
        val component = app.appComponent
        val preferences = component.preferencesProvider.get()
        // With nothing stored yet, auto_play is expected to be true and auto_play_mobile_net
        // false.
        var settings = JSONObject(preferences.settingsJson()!!)
        assertTrue(settings.getBoolean("auto_play"))
        assertFalse(settings.getBoolean("auto_play_mobile_net"))

        component.webAppSettingsStoreProvider.get().storeSetting("fontSize", "large")
        component.webAppSettingsStoreProvider.get().storeSetting("theme", "dark")
        // fontSize is stored twice, so the assertion below shows that the later value replaces the
        // earlier one.
        component.webAppSettingsStoreProvider.get().storeSetting("fontSize", "small")
        // SharedPreferences.apply updates memory at once, so the next settingsJson already sees
        // the changed autoplay values.
        preferences.prefs().edit().putBoolean("auto_play", false).putBoolean("auto_play_mobile_net", true).apply()

        settings = JSONObject(preferences.settingsJson()!!)
        assertEquals("small", settings.getString("fontSize"))
        assertEquals("dark", settings.getString("theme"))
        assertFalse(settings.getBoolean("auto_play"))
        assertTrue(settings.getBoolean("auto_play_mobile_net"))
    }
}
