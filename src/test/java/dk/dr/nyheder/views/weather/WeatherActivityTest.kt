/*
 * Checks the weather screen, which shows a region's forecast page in a WebView and picks regions
 * from a spinner. The activity is built in a field initialiser, so each test gets a freshly set-up
 * one. The tests call the WebView client callbacks by hand through the shadow WebView to check the
 * progress bar and the error page. They also check that pausing drops a delayed region load, and
 * what results the toolbar's logo and back buttons leave.
 */
package dk.dr.nyheder.views.weather

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebViewClient
import android.widget.LinearLayout

import app.news.core.presentation.weather.WeatherWebViewClient

import backend.BackendServer

import dk.dr.drnyheder.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest {

    /**
     * Runs once per test instance, before each test body.
     */
    private val controller = Robolectric.buildActivity(WeatherActivity::class.java).setup()
    private val activity = controller.get()
    private val webView = shadowOf(activity.webView)

    @After
    fun stopBackend() = BackendServer.stop()

    /**
     * Builds a region's page URL from the base URL and parameter-name resources. It must match the
     * activity's own URL exactly for the equality checks.
     */
    private fun regionUrl(id: Int) = activity.getString(R.string.weather_base_url) + "?" +
            activity.getString(R.string.weather_region_id_param_name) + "=" + id

    /**
     * Advances the main looper's clock, so delayed work that falls due within that time runs.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun opensDefaultRegionShowsProgressAndLoadsPickedRegion() {
        BackendServer.start()
        idle(500) // the spinner's first selection is the header row, which loads nothing
        // With no pick made, the default region id from resources is the one loaded.
        val defaultUrl = regionUrl(activity.resources.getInteger(R.integer.weather_default_region))
        assertEquals(defaultUrl, webView.lastLoadedUrl)
        // Fetching the URL directly checks that the local backend serves that page.
        val page = URL(defaultUrl).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        // The WebView stays hidden until a page has finished.
        assertEquals(View.INVISIBLE, activity.webView.visibility)

        // the WebView's side of the page load
        webView.webViewClient.onPageStarted(activity.webView, defaultUrl, null)
        webView.webChromeClient.onProgressChanged(activity.webView, 40)
        // Progress maps straight onto the bar view's layout weight, so 40 percent gives a weight
        // of 40.
        assertEquals(40f, (activity.webProgressBar.barView.layoutParams as LinearLayout.LayoutParams).weight)
        webView.webViewClient.onPageFinished(activity.webView, defaultUrl)
        // The bar is still shown right after the page finishes, and within 250 ms it is gone and
        // the WebView shown.
        assertEquals(View.VISIBLE, activity.webProgressBar.visibility)
        idle(250)
        assertEquals(View.GONE, activity.webProgressBar.visibility)
        assertEquals(View.VISIBLE, activity.webView.visibility)

        // Selection 3 loads the id at index 2 of the region ids, one lower, because the spinner's
        // first row is the header.
        activity.regionSpinner.setSelection(3)
        idle(500)
        assertEquals(regionUrl(activity.resources.getIntArray(R.array.weather_section_ids)[2]), webView.lastLoadedUrl)

        assertNull(shadowOf(activity.application).latestPopupWindow)
        activity.spinnerPromptTextView.performClick()
        idle(200) // also lets ButterKnife's click debouncing enable clicks again
        assertTrue(shadowOf(activity.application).latestPopupWindow.isShowing) // the region list
    }

    @Test
    fun pauseDropsAPendingRegionLoad() {
        // The pause comes 100 ms after a pick, before the load is due, so the default region stays
        // the last loaded URL.
        activity.regionSpinner.setSelection(2)
        idle(100)
        controller.pause()
        idle(500)
        assertEquals(regionUrl(activity.resources.getInteger(R.integer.weather_default_region)), webView.lastLoadedUrl)
    }

    @Suppress("DEPRECATION")
    @Test
    fun failedLoadShowsTheErrorPageButAFailingErrorPageIsNotReloaded() {
        val client: WebViewClient = webView.webViewClient
        // A failed load swaps in the error page.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", webView.lastLoadedUrl)
        assertEquals(WeatherWebViewClient.ERROR_PAGE_URL, webView.lastLoadedUrl)

        // After the error page itself fails, the client must not load it again, so the last URL
        // stays at the one loaded just before.
        activity.webView.loadUrl("about:blank")
        client.onReceivedError(activity.webView, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", WeatherWebViewClient.ERROR_PAGE_URL)
        assertEquals("about:blank", webView.lastLoadedUrl)
    }

    @Test
    fun logoReturnsToTheFrontPage() {
        activity.findViewById<View>(R.id.toolbarLogo).performClick()
        idle(0) // lets ButterKnife's click debouncing enable clicks again
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("go_to_frontpage", false))
    }

    @Test
    fun backClosesWithoutAResult() {
        // Back finishes only after a delay and, unlike the logo, leaves a cancelled result.
        activity.findViewById<View>(R.id.backButton).performClick()
        assertFalse(activity.isFinishing)
        idle(200)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
