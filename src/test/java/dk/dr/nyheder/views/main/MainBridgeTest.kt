/*
 * Plays the web app against the loaded main screen by calling JsBridge methods, then idles the
 * looper and reads their effects. The effects checked cover preferences, the swipe layout,
 * connectivity, the share chooser, the drawer lock, the emergency dialog, immersion mode and the
 * latest-news panel.
 */
package dk.dr.nyheder.views.main

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import dk.dr.drnyheder.R

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainBridgeTest : MainJobsBase() {

    @Before
    fun start() = startMain()

    @Test
    fun settingsRefreshVersionAndConfiguration() {
        // A stored setting shows up in the settings JSON, while auto_play_mobile_net, never set
        // here, reads false.
        bridge.storeSetting("fontSize", "large")
        idle()
        val settings = JSONObject(bridge.getSettings())
        assertEquals("large", settings.getString("fontSize"))
        assertFalse(settings.getBoolean("auto_play_mobile_net"))

        // getReactVersion stores the version it is given under web_version.
        bridge.getReactVersion("2.4.1")
        assertEquals("2.4.1", activity.preferences.prefs().getString("web_version", null))
        assertEquals(56, JSONObject(bridge.getSystemConfiguration()).getInt("actionBarHeight"))

        val swipe = activity.swipeContainer!!
        // Allowing refresh enables the layout, and onRefreshDone clears its spinner once the
        // looper runs.
        bridge.setRefreshAllowed(true)
        swipe.isRefreshing = true
        bridge.onRefreshDone()
        idle()
        assertTrue(swipe.isEnabled)
        assertFalse(swipe.isRefreshing)

        assertTrue(bridge.isNetWorkConnected())
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // The connection is read at call time, so removing the active network turns the answer to
        // false.
        connectivity.setActiveNetworkInfo(null)
        assertFalse(bridge.isNetWorkConnected())
    }

    @Test
    fun shareBurgerMenuAndNavigationLock() {
        bridge.openShareDialog("https://www.dr.dk/nyheder/1", "Overskrift")
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, a newline and then the URL, wrapped in a chooser intent.
        assertEquals("Overskrift\nhttps://www.dr.dk/nyheder/1", share.getStringExtra(Intent.EXTRA_TEXT))

        val drawer = activity.drawerLayout!!
        bridge.openBurgerMenu()
        idle()
        drawer.computeScroll() // the drawer slides in as it is drawn
        assertTrue(drawer.isDrawerVisible(GravityCompat.START))

        // Forward navigation locks the drawer closed, and navigating back to "/" unlocks it.
        bridge.onInternalNavigationBegan("""{"path":"/artikel/1","direction":"forward"}""")
        idle()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        bridge.onInternalNavigationBegan("""{"path":"/","direction":"back"}""")
        idle()
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun emergencyImmersionAndLatestNews() {
        val bottomNav = activity.findViewById<View>(R.id.bottomNavigationView)
        bridge.enterEmergencyMode()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("drNewsApp.goToFrontPage();", web.lastEvaluatedJavascript)
        assertEquals(View.VISIBLE, activity.temporaryTopbar!!.visibility)

        // Immersion mode hides the bottom navigation, and leaving it brings the bar back.
        bridge.enterImmersionMode("#123456")
        idle()
        assertEquals(View.GONE, bottomNav.visibility)
        bridge.leaveImmersionMode()
        idle()
        assertEquals(View.VISIBLE, bottomNav.visibility)

        val latest = activity.findViewById<FrameLayout>(R.id.latestNewsContentContainer)
        // The panel shows its container and loads the URL in the fragment's WebView. Back hides
        // it, and a second call shows it again.
        bridge.goToLatestNews("http://localhost:8077/articles/1.html")
        idle()
        assertEquals(View.VISIBLE, latest.visibility)
        assertEquals("http://localhost:8077/articles/1.html", shadowOf(activity.latestNewsFragment.view as WebView).lastLoadedUrl)
        activity.onBackPressed()
        idle()
        assertEquals(View.GONE, latest.visibility)
        bridge.goToLatestNews("http://localhost:8077/articles/2.html")
        idle()
        assertTrue(latest.isShown)
    }
}
