/*
 * Drives the weather screen under Robolectric with no real page behind it. The test plays the
 * WebView's side by calling its client callbacks through the shadow, and moves the paused main
 * looper clock forward so the screen's delayed work runs. It checks the region URL built from
 * resources, the progress bar and its hand-off to the page, and the fallback to a bundled error
 * page. It also checks the result or delayed finish that the toolbar buttons give.
 */
package dk.dr.nyheder.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import dk.dr.drnyheder.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** The old-generation weather screen (activity/). */
@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a freshly created,
     * started and resumed activity.
     */
    private val activity = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
    private val webView = shadowOf(activity.webView)

    /**
     * idleFor runs the tasks that fall due within the given span, so idle(0) runs only what is
     * already due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Rebuilds the expected URL as base, "?", parameter name, "=" and id, all taken from
     * resources, so the check follows the resources.
     */
    private fun regionUrl(id: Int) = activity.getString(R.string.weather_base_url) + "?" +
            activity.getString(R.string.weather_region_id_param_name) + "=" + id

    @Test
    fun loadsTheDefaultRegionWithProgressThenThePickedRegion() {
        assertEquals(regionUrl(activity.resources.getInteger(R.integer.weather_default_region)), webView.lastLoadedUrl)
        val ids = activity.resources.getIntArray(R.array.weather_section_ids)
        assertEquals(ids.size, activity.regionSpinner.adapter.count)
        assertEquals(View.INVISIBLE, activity.webView.visibility)

        // The page start, 30 percent progress and finish are fed in by hand, and the bar's first
        // child takes the progress as its layout weight.
        webView.webViewClient.onPageStarted(activity.webView, webView.lastLoadedUrl, null)
        webView.webChromeClient.onProgressChanged(activity.webView, 30)
        assertEquals(View.VISIBLE, activity.webProgressBar.visibility)
        assertEquals(30f, (activity.webProgressBar.getChildAt(0).layoutParams as LinearLayout.LayoutParams).weight)
        webView.webViewClient.onPageFinished(activity.webView, webView.lastLoadedUrl)
        // The hand-off from bar to page is checked only after 250 ms of looper time.
        idle(250)
        assertEquals(View.GONE, activity.webProgressBar.visibility)
        assertEquals(View.VISIBLE, activity.webView.visibility)

        activity.regionSpinner.setSelection(3)
        // The picked region's URL is checked after 500 ms of looper time following the selection.
        idle(500)
        assertEquals(regionUrl(ids[3]), webView.lastLoadedUrl)
    }

    @Test
    fun aFailedPageShowsTheErrorPageUnlessThatFailsToo() {
        val errorPage = "file:///android_asset/web/error_weather.html"
        val regionPage = webView.lastLoadedUrl
        // An error whose failing URL is the error page itself leaves the region page as the last
        // load, so the error page is not loaded again.
        @Suppress("DEPRECATION")
        webView.webViewClient.onReceivedError(activity.webView, -1, "missing", errorPage)
        assertEquals(regionPage, webView.lastLoadedUrl)
        // An error on the region page loads the bundled error page.
        @Suppress("DEPRECATION")
        webView.webViewClient.onReceivedError(activity.webView, -2, "host lookup", regionPage)
        assertEquals(errorPage, webView.lastLoadedUrl)
    }

    @Test
    fun logoReturnsToTheFrontPageAndBackCloses() {
        activity.findViewById<View>(R.id.toolbarLogo).performClick()
        idle(0)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("go_to_frontpage", false))

        // A second activity is built so that its finishing state reflects only the back click,
        // which finishes it after a delay: not at once, but within 200 ms.
        val back = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        back.findViewById<View>(R.id.backButton).performClick()
        idle(0)
        assertFalse(back.isFinishing)
        idle(200)
        assertTrue(back.isFinishing)
    }
}
