/*
 * Checks the settings screen's autoplay switches against shared preferences, its contact button,
 * and the toolbar controls it shares with the notifications screen. Autoplay is seeded off, and
 * the mobile-network item must stay hidden until autoplay is on. After the activity is torn down,
 * both flags must appear in the settings JSON the preferences expose for the web app. The logo
 * finishes with an OK result that asks for the front page. The back button finishes only after a
 * short delay.
 */
package dk.dr.nyheder.views.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View

import app.news.core.data.preferences.PreferencesStore

import com.google.android.material.switchmaterial.SwitchMaterial

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.activity.ExternalWebViewActivity
import dk.dr.nyheder.views.notifications.NotificationsActivity

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * The preferences object the app component provides, the one the settings screen writes
     * through.
     */
    private val preferences = (RuntimeEnvironment.getApplication() as DRNyhederApp).appComponent.preferencesProvider.get()

    /**
     * Clicks and then runs pending main-thread work so that state changes are visible.
     */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun autoplaySwitchesAreShownToggledAndSavedForTheWebAppAndKontaktOpensTheContactPage() {
        // Autoplay is seeded off before the screen is built, so the switch must show unchecked and
        // the mobile network item hidden.
        preferences.prefs().edit().putBoolean(PreferencesStore.KEY_AUTO_PLAY, false).apply()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, Intent()).setup()
        val activity = controller.get()
        val autoPlay = activity.findViewById<SwitchMaterial>(R.id.autoPlaySwitch)
        val mobileNetItem = activity.findViewById<View>(R.id.autoPlayMobileNetItem)
        assertFalse(autoPlay.isChecked)
        assertEquals(View.GONE, mobileNetItem.visibility)

        // Tapping the item row, not the switch, turns autoplay on and reveals the mobile network
        // item.
        tap(activity, R.id.autoPlayItem)
        assertTrue(autoPlay.isChecked)
        assertEquals(View.VISIBLE, mobileNetItem.visibility)
        tap(activity, R.id.autoPlayMobileNetItem)
        assertTrue(activity.findViewById<SwitchMaterial>(R.id.autoPlayMobileNetSwitch).isChecked)

        tap(activity, R.id.contactButton)
        val contact = shadowOf(activity).nextStartedActivity
        assertEquals(ExternalWebViewActivity::class.java.name, contact.component!!.className)
        // The contact page address is passed in the uri extra.
        assertEquals(activity.getString(R.string.settings_contact_uri), contact.getStringExtra("uri"))

        // The full teardown runs before the JSON is read, so whichever lifecycle step saves has
        // already happened.
        controller.pause().stop().destroy()
        val settings = JSONObject(preferences.settingsJson()!!)
        assertTrue(settings.getBoolean("auto_play"))
        assertTrue(settings.getBoolean("auto_play_mobile_net"))
    }

    @Test
    fun logoReturnsToTheFrontPageAndBackClosesOnBothScreens() {
        // Both screens share the toolbar behaviour, so one loop checks each.
        for (screen in listOf(SettingsActivity::class.java, NotificationsActivity::class.java)) {
            val logoScreen = Robolectric.buildActivity(screen, Intent()).setup().get()
            tap(logoScreen, R.id.toolbarLogo)
            assertTrue(logoScreen.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(logoScreen).resultCode)
            assertTrue(shadowOf(logoScreen).resultIntent.getBooleanExtra("go_to_frontpage", false))

            val backScreen = Robolectric.buildActivity(screen, Intent()).setup().get()
            tap(backScreen, R.id.backButton)
            // Back does not finish at once; after 200 ms of main-thread time it has.
            assertFalse(backScreen.isFinishing)
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            assertTrue(backScreen.isFinishing)
        }
    }
}
