/*
 * Runs the main screen against the local backend server and plays the web app's side by calling
 * the WebView client and the "androidBridge" JavaScript interface directly. It checks that calls
 * made before the page finishes wait in a queue and are flushed on load. It also checks that
 * teasers fetched from the backend reach the page, that the load animation yields to the page, and
 * that pull-to-refresh goes through the page.
 */
package dk.dr.nyheder.views.main

import android.os.Looper
import android.view.View
import android.webkit.WebView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import backend.BackendServer

import dk.dr.nyheder.DRNyhederApp

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Setup is marked complete before any activity is built. The server runs for each test and
     * stops after it.
     */
    @Before
    fun onboardingDoneAndBackendRunning() {
        (RuntimeEnvironment.getApplication() as DRNyhederApp).appComponent.preferencesProvider.get().markSetupComplete()
        BackendServer.start()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun webAppLoadsWithTheLoadAnimationAndGetsTheCallsQueuedBeforeItWasReady() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.webView!!
        val url = shadowOf(webView).lastLoadedUrl
        assertEquals("file:///android_asset/web/index.html", url)

        // A push arrives before the page has loaded: the call waits.
        activity.goToNewspackView()
        // The queue holds the push's work, with "hideTabBar()" among its entries.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        assertTrue(activity.pendingJsQueue!!.queue.contains("hideTabBar()"))

        webView.webViewClient.onPageStarted(webView, url, null)
        webView.webViewClient.onPageFinished(webView, url)
        // Page finish marks the web app ready and drains the queue, and the newspack call is
        // evaluated last.
        assertTrue(activity.webAppReady)
        assertTrue(activity.pendingJsQueue!!.queue.isEmpty())
        assertEquals("drNewsApp.goToNewspackView();", shadowOf(webView).lastEvaluatedJavascript)

        // The page takes the preloaded teasers, and the animation runs until it reports its content done.
        val bridge = shadowOf(webView).getJavascriptInterface("androidBridge") as MainActivity.JsBridge
        // The teasers arrive over HTTP off the main thread, so this polls up to 50 times, 100 ms
        // apart (5 s at most), idling the looper each time to deliver them.
        repeat(50) { if (bridge.getPreloadedTeasers().isEmpty()) { Thread.sleep(100); idle() } }
        assertEquals(File("stubs/backend/documents/teasers.json").readText(), bridge.getPreloadedTeasers())
        // A full second of looper time does not end the animation; after onContentDone, 200 ms
        // does.
        idle(1000)
        assertEquals(View.VISIBLE, activity.animationLayout!!.visibility)
        assertEquals(View.INVISIBLE, webView.visibility)
        bridge.onContentDone()
        idle(200)
        assertEquals(View.GONE, activity.animationLayout!!.visibility)
        assertEquals(View.VISIBLE, webView.visibility)
    }

    @Test
    fun pullToRefreshAsksThePageToReloadUntilItIsDone() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView: WebView = activity.webView!!
        // The page is marked finished first so that the reload call is evaluated at once rather
        // than queued.
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        val swipeContainer = activity.swipeContainer!!

        // The user's pull ends in the layout's refresh listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
                .apply { isAccessible = true }.get(swipeContainer) as SwipeRefreshLayout.OnRefreshListener
        swipeContainer.isRefreshing = true
        listener.onRefresh()
        assertEquals("drNewsApp.reloadData();", shadowOf(webView).lastEvaluatedJavascript)

        (shadowOf(webView).getJavascriptInterface("androidBridge") as MainActivity.JsBridge).onRefreshDone()
        idle()
        assertFalse(swipeContainer.isRefreshing)
    }
}
