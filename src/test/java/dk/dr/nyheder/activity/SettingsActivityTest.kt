/*
 * Tests the settings activity against the app's shared preferences, taken from the application's
 * component. The first test seeds a push topic and checks the push list, the error row shown
 * without Play services, and the autoplay switch. It also checks the version, the licence dialog
 * and the contact link, then changes switches and pauses the activity to prove the choices are
 * written back. The other tests cover the system-notifications error, which opens this app's
 * system settings for a result, and the logo and back button.
 */
package dk.dr.nyheder.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import app.news.core.data.preferences.PreferencesStore

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.mvp.view.SettingsView.PushStatus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

/** The old-generation settings screen (activity/). */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * The same preferences the activity reads and writes, so the test can seed values before setup
     * and read them back after pause.
     */
    private val prefs = (RuntimeEnvironment.getApplication() as DRNyhederApp).appComponent.preferencesProvider.get().prefs()

    /**
     * Clicks, then runs all due main-thread tasks so work posted by the click is done before the
     * next assert.
     */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the row view at an adapter position; the !! fails the test if that row has no view
     * holder.
     */
    private fun row(activity: SettingsActivity, position: Int) =
            activity.pushRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun showsAndSavesPushListAndAutoplayWithVersionLicencesAndContact() {
        // Seeding push_sport before setup lets the Sport row, at position 1, come up switched on.
        prefs.edit().putBoolean("push_sport", true).apply()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()

        assertEquals(3, activity.pushRecyclerView.adapter!!.itemCount)
        assertEquals("Sport", row(activity, 1).findViewById<TextView>(R.id.settingsTextView).text.toString())
        assertTrue(row(activity, 1).findViewById<SwitchCompat>(R.id.settingsSwitch).isChecked)
        // No Play services here: the error row and its fix, Play services' own dialog.
        assertEquals(View.VISIBLE, activity.pushErrorItem.visibility)
        assertEquals(activity.getString(R.string.settings_push_error_google_play_services), activity.pushErrorTextView.text.toString())
        assertFalse(row(activity, 0).isEnabled)
        tap(activity.pushErrorButton)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        assertTrue(activity.autoPlaySwitch.isChecked)
        // Tapping the autoplay row switches autoplay off, and the mobile-network row is then
        // hidden.
        tap(activity.findViewById<View>(R.id.autoPlayItem))
        assertEquals(View.GONE, activity.autoPlayMobileNetItem.visibility)
        assertEquals("Version 5.5.9", activity.versionTextView.text.toString())

        tap(activity.findViewById<View>(R.id.licenseDialogItem))
        val licences = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.license_dialog_text),
                licences.findViewById<TextView>(android.R.id.message)!!.text.toString())
        licences.dismiss()

        tap(activity.contactButton)
        val contact = shadowOf(activity).nextStartedActivity
        assertEquals(ExternalWebViewActivity::class.java.name, contact.component!!.className)
        assertEquals(activity.getString(R.string.settings_contact_uri), contact.getStringExtra("uri"))

        // The asserts after pause read these changes back with true as the fallback, so a key that
        // was never written also fails.
        row(activity, 1).findViewById<SwitchCompat>(R.id.settingsSwitch).isChecked = false
        activity.updatePushAvailable(PushStatus.AVAILABLE)
        assertEquals(View.GONE, activity.pushErrorItem.visibility)
        controller.pause()
        assertFalse(prefs.getBoolean("push_sport", true))
        assertFalse(prefs.getBoolean(PreferencesStore.KEY_AUTO_PLAY, true))
    }

    @Test
    fun notificationsOffInTheSystemOpenThisAppsSystemSettings() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.updatePushAvailable(PushStatus.DISABLED_IN_SYSTEM_SETTINGS)
        assertEquals(activity.getString(R.string.settings_push_error_disabled_in_settings), activity.pushErrorTextView.text.toString())
        tap(activity.pushErrorButton)
        // The package: data URI points the system screen at this app, and request code 1 marks the
        // result coming back.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals("package:" + activity.packageName, started.intent.dataString)
        assertEquals(1, started.requestCode)
    }

    @Test
    fun logoReturnsToTheFrontPageAndBackCloses() {
        val logo = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tap(logo.findViewById<View>(R.id.toolbarLogo))
        assertEquals(Activity.RESULT_OK, shadowOf(logo).resultCode)
        assertTrue(shadowOf(logo).resultIntent.getBooleanExtra("go_to_frontpage", false))
        assertTrue(logo.isFinishing)

        val back = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tap(back.findViewById<View>(R.id.backButton))
        // Back does not finish at once; only after 200 ms of main-looper time is the activity
        // finishing.
        assertFalse(back.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(back.isFinishing)
    }
}
