package dk.dr.nyheder.views.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.main.MainScreen

import java.time.Duration

import news.client.core.data.settings.SettingsStore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val store = SettingsStore(app)

    /**
     * Lifecycle keeps the first test's Application in its shared AndroidViewModelFactory; each test
     * here has its own, so the factory starts afresh.
     */
    @Before
    fun forgetEarlierApplication() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply {
            isAccessible = true
            set(null, null)
        }
    }

    private fun switches(activity: NotificationsActivity, listId: Int): List<SwitchCompat> {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<SwitchCompat>(R.id.settingsSwitch)!! }
    }

    @Test
    fun listsShowTheSavedStatesAndTogglesAreSavedOnPause() {
        val saved = store.load()
        saved.pushSettings!![0].isChecked = true
        saved.newspackSettings!![1].isChecked = true
        store.save(saved)

        val controller = Robolectric.buildActivity(NotificationsActivity::class.java, Intent()).setup()
        val activity = controller.get()
        val push = switches(activity, R.id.pushSettingsRecyclerView)
        val newsPack = switches(activity, R.id.pushNewsPackSettingsRecyclerView)
        assertEquals(listOf(true, false, false), push.map { it.isChecked })
        assertEquals(listOf(false, true), newsPack.map { it.isChecked })
        assertTrue(push.all { it.isEnabled })

        activity.findViewById<RecyclerView>(R.id.pushSettingsRecyclerView).getChildAt(1).performClick()
        newsPack[1].toggle()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause()

        val loaded = store.load()
        assertEquals(listOf(true, true, false), loaded.pushSettings!!.map { it.isChecked })
        assertEquals(listOf(false, false), loaded.newspackSettings!!.map { it.isChecked })
    }

    @Test
    fun logoTakesTheMainScreenToTheFrontPage() {
        val main = MainScreen()
        main.pageLoaded()
        main.activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.main_menu_item_vind
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val opened = shadowOf(main.activity).nextStartedActivityForResult
        assertTrue(opened.requestCode >= 0) // a result comes back only to a start for a result
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, opened.intent).setup().get()
        activity.findViewById<View>(R.id.toolbarLogo).performClick()
        shadowOf(main.activity).receiveResult(opened.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals("drNewsApp.goToFrontPage();", main.web.lastEvaluatedJavascript)
    }

    @Test
    fun itemsAreDisabledWhileNotificationsAreUnavailable() {
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)

        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val all = switches(activity, R.id.pushSettingsRecyclerView) + switches(activity, R.id.pushNewsPackSettingsRecyclerView)
        assertEquals(5, all.size)
        assertTrue(all.none { it.isEnabled })
        assertFalse(activity.pushSettingsAdapter!!.items.any { it.enabled })
    }
}
