/*
 * Checks the notification settings screen against the settings store it reads and writes. The
 * first test seeds the store and opens the screen, then compares the switch states in the push and
 * news pack lists. It toggles one item by its row and one by its switch, and expects both changes
 * saved on pause while other settings keep their values. The second test opens the screen as a
 * result from the main screen and checks that the logo sends the main screen to the front page.
 * The third turns system notifications off and expects every switch and adapter item disabled.
 */
package dk.dr.nyheder.views.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.main.MainJobsBase

import news.client.core.data.settings.SettingsStore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest : MainJobsBase() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The store is seeded here before the activity is built, so what the screen shows comes from
     * these saved values.
     */
    private val store = SettingsStore(app)

    /**
     * Collects the switch in each row the list has laid out as a child. The counts checked later
     * depend on all rows fitting on screen, and the non-null assertion fails if a row has no
     * switch.
     */
    private fun switches(activity: NotificationsActivity, listId: Int): List<SwitchCompat> {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<SwitchCompat>(R.id.settingsSwitch)!! }
    }

    @Test
    fun listsShowTheSavedStatesAndTogglesAreSavedOnPause() {
        val saved = store.load()
        // Turns on the first push item and the second news pack item, and turns autoplay off,
        // which this screen does not edit.
        saved.pushSettings!![0].isChecked = true
        saved.newspackSettings!![1].isChecked = true
        saved.autoPlaySettings!!.enabled = false
        store.save(saved)

        val controller = Robolectric.buildActivity(NotificationsActivity::class.java, Intent()).setup()
        val activity = controller.get()
        val push = switches(activity, R.id.pushSettingsRecyclerView)
        val newsPack = switches(activity, R.id.pushNewsPackSettingsRecyclerView)
        // Three push items and two news pack items, each matching the seeded states.
        assertEquals(listOf(true, false, false), push.map { it.isChecked })
        assertEquals(listOf(false, true), newsPack.map { it.isChecked })
        assertTrue(push.all { it.isEnabled })

        // Clicks the second push row rather than its switch, so the row itself must flip the
        // switch. The news pack item is toggled directly on its switch.
        activity.findViewById<RecyclerView>(R.id.pushSettingsRecyclerView).getChildAt(1).performClick()
        newsPack[1].toggle()
        shadowOf(Looper.getMainLooper()).idle()
        // The store is read only after the pause, which is when the screen is expected to save.
        controller.pause()

        val loaded = store.load()
        // The second push item is now on and the second news pack item is off again, since each
        // was flipped from its seeded state.
        assertEquals(listOf(true, true, false), loaded.pushSettings!!.map { it.isChecked })
        assertEquals(listOf(false, false), loaded.newspackSettings!!.map { it.isChecked })
        assertFalse(loaded.autoPlaySettings!!.enabled) // a part the screen does not edit keeps its value
    }

    @Test
    fun logoTakesTheMainScreenToTheFrontPage() {
        startMain()
        // The test takes picking this bottom bar item as the way the main screen opens the
        // notifications screen for a result.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.main_menu_item_vind
        idle()
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertTrue(opened.requestCode >= 0) // a result comes back only to a start for a result
        val notifications = Robolectric.buildActivity(NotificationsActivity::class.java, opened.intent).setup().get()
        notifications.findViewById<View>(R.id.toolbarLogo).performClick()
        // Hands the notifications screen's result back to the main screen as the system would,
        // because the two activities are built separately here.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(notifications).resultCode, shadowOf(notifications).resultIntent)
        assertEquals("drNewsApp.goToFrontPage();", web.lastEvaluatedJavascript)
    }

    @Test
    fun itemsAreDisabledWhileNotificationsAreUnavailable() {
        // The shadow notification manager reports notifications as off, before the screen is
        // built.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)

        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val all = switches(activity, R.id.pushSettingsRecyclerView) + switches(activity, R.id.pushNewsPackSettingsRecyclerView)
        // Five rows in total: three push items and two news pack items.
        assertEquals(5, all.size)
        assertTrue(all.none { it.isEnabled })
        assertFalse(activity.pushSettingsAdapter!!.items.any { it.enabled })
    }
}
