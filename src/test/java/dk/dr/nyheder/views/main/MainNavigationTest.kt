/*
 * Exercises the ways the main screen leaves the page: drawer sections fetched from the backend,
 * footer items, bottom navigation, screens opened by bridge calls and the results they return, and
 * the page's file inputs. Started screens are read from the activity's shadow, and each read takes
 * its intent off the shadow's record.
 */
package dk.dr.nyheder.views.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient

import com.google.android.material.bottomnavigation.BottomNavigationView

import dk.dr.drnyheder.R
import dk.dr.nyheder.activity.ExternalWebViewActivity
import dk.dr.nyheder.activity.Tip1212Activity
import dk.dr.nyheder.activity.VrVideoPlayerActivity
import dk.dr.nyheder.views.notifications.NotificationsActivity
import dk.dr.nyheder.views.photogallery.PhotoGalleryActivity
import dk.dr.nyheder.views.settings.SettingsActivity
import dk.dr.nyheder.views.weather.WeatherActivity

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainNavigationTest : MainJobsBase() {

    @Before
    fun start() = startMain()

    /**
     * Each call hands back a started intent and removes it, so successive calls read different
     * intents.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Null when the intent names no component, as with implicit view intents.
     */
    private fun screen(): String? = started().component?.className

    /**
     * Clicks a view by id, then idles a second so that posted handlers run.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun drawerSectionsComeFromTheBackendAndFooterItemsOpenTheirScreens() {
        val adapter = activity.navMenuAdapter!!
        // The sections arrive from the backend asynchronously, so this waits until the adapter has
        // items.
        idleUntil { adapter.itemCount > 0 }
        assertEquals(listOf("Indland", "Udland"), adapter.items.map { it.name })

        bridge.openBurgerMenu()
        idle()
        // Position 1 is the second section, "Udland".
        val item = activity.navigationRecyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView
        item.performClick()
        idle()
        // Clicking it asks the page to load the section's URL, quoted as a JSON string. It also
        // records "udland" as the pending navigation id and marks the item selected.
        assertEquals("drNewsApp.loadUrl(${JSONObject.quote("http://localhost:8077/sections/udland.html")})", web.lastEvaluatedJavascript)
        assertEquals("udland", bridge.getNavigationIdRequest())
        assertTrue(activity.navigationRecyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)

        click(R.id.tip1212NavMenuItem)
        assertEquals(Tip1212Activity::class.java.name, screen())
        click(R.id.settingsNavMenuItem)
        assertEquals(SettingsActivity::class.java.name, screen())
        click(R.id.privacyNavMenuItem)
        // The privacy item starts an intent whose data is the privacy policy URL from resources.
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), started().data)
    }

    @Test
    fun bottomNavigationOpensFrontPageTipNotificationsAndSettings() {
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The front-page item opens no screen, so it is left out of this map and checked after the
        // loop.
        val expected = mapOf(R.id.main_menu_item_indhold to Tip1212Activity::class.java,
                R.id.main_menu_item_vind to NotificationsActivity::class.java,
                R.id.main_menu_item_indstillinger to SettingsActivity::class.java)
        for ((id, screen) in expected) {
            nav.selectedItemId = id
            idle()
            assertEquals(screen.name, screen())
        }
        // A pending navigation id is set so that selecting the front page can be seen to clear it
        // to "".
        activity.presenter.navigationIdRequest = "udland"
        nav.selectedItemId = R.id.main_menu_item_front_page
        idle()
        assertEquals("drNewsApp.goToFrontPage();", web.lastEvaluatedJavascript)
        assertEquals("", bridge.getNavigationIdRequest())
    }

    @Test
    fun pageOpensScreensAndTheirResultsComeBack() {
        val shadow = shadowOf(activity)
        bridge.openSettings()
        idle()
        val settings = shadow.nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, settings.intent.component?.className)
        activity.preferences.prefs().edit().putBoolean("auto_play_mobile_net", true).apply()
        // Even a cancelled settings result makes the screen push the current settings to the page,
        // so the preference written just before shows up as true.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals("drNewsApp.applySettings(${activity.preferences.settingsJson()});", web.lastEvaluatedJavascript)
        assertTrue(web.lastEvaluatedJavascript.contains("\"auto_play_mobile_net\":true"))

        bridge.openWeather()
        assertEquals(WeatherActivity::class.java.name, screen())

        bridge.open1212()
        assertEquals(Tip1212Activity::class.java.name, screen())

        // The gallery JSON is passed through unchanged as an extra.
        bridge.openExpandedMedia("""{"images":[]}""")
        val gallery = started()
        assertEquals(PhotoGalleryActivity::class.java.name, gallery.component?.className)
        assertEquals("""{"images":[]}""", gallery.getStringExtra("galleryInfoJson"))

        // The player is started with ACTION_VIEW, the video URL as data and the next two strings
        // as extras.
        bridge.openVideoPlayer("http://localhost:8077/video.mp4", "P1", "2020-05-01", 0)
        val video = started()
        assertEquals(VrVideoPlayerActivity::class.java.name, video.component?.className)
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals(Uri.parse("http://localhost:8077/video.mp4"), video.data)
        assertEquals("P1", video.getStringExtra("gemius_program_id"))
        assertEquals("2020-05-01", video.getStringExtra("gemius_premiere_date"))

        // This URL opens the in-app browser for a result, with the URL under "uri". A RESULT_OK
        // carrying go_to_frontpage then sends the page to the front page.
        bridge.openExternalArticle("https://www.dr.dk/nyheder/indland/1")
        val browser = shadow.nextStartedActivityForResult.intent
        assertEquals(ExternalWebViewActivity::class.java.name, browser.component?.className)
        assertEquals("https://www.dr.dk/nyheder/indland/1", browser.getStringExtra("uri"))
        shadow.receiveResult(browser, Activity.RESULT_OK, Intent().putExtra("go_to_frontpage", true))
        assertEquals("drNewsApp.goToFrontPage();", web.lastEvaluatedJavascript)
        // The example.com URL instead starts an intent carrying the URL as data.
        bridge.openExternalArticle("https://example.com/a")
        assertEquals(Uri.parse("https://example.com/a"), started().data)

        activity.openPlayStoreListing()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=dk.dr.drnyheder"), started().data)
    }

    /**
     * A minimal chooser request with one accepted MIME type and the capture flag; the other values
     * are empty.
     */
    private fun fileInput(accept: String, capture: Boolean) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(accept)
        override fun isCaptureEnabled() = capture
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    @Test
    fun fileInputGetsThePickedFileTheCameraPhotoOrACancel() {
        val shadow = shadowOf(activity)
        val handed = mutableListOf<List<Uri>?>()
        // Opens the page's file input with a callback that records the handed URIs, or null. It
        // returns the started request after checking its request code and action.
        fun choose(accept: String, capture: Boolean, code: Int, action: String): Intent {
            web.webChromeClient.onShowFileChooser(activity.webView!!, { handed.add(it?.toList()) }, fileInput(accept, capture))
            val request = shadow.nextStartedActivityForResult
            assertEquals(code, request.requestCode)
            assertEquals(action, request.intent.action)
            return request.intent
        }
        val picked = Uri.parse("content://media/external/images/media/7")
        // A picked file comes back as a one-item list holding the result's data URI.
        shadow.receiveResult(choose("image/*", false, 1024, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(picked))
        // With capture on, a camera request is started instead. Its result carries no intent, so
        // the callback gets a URI made from the chooser's cameraPhotoPath.
        val camera = choose("image/*", true, 1026, "android.media.action.IMAGE_CAPTURE")
        val photo = activity.chromeClient!!.fileChooser!!.cameraPhotoPath
        shadow.receiveResult(camera, Activity.RESULT_OK, null)
        // Cancelling hands null to the callback.
        shadow.receiveResult(choose("video/*", false, 1027, Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null)
        // There is one entry per request, in the order the requests were answered.
        assertEquals(listOf(listOf(picked), listOf(Uri.parse(photo)), null), handed)
    }
}
