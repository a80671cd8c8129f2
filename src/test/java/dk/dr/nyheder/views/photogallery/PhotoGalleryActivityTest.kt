/*
 * Drives the photo gallery screen from the JSON it receives as an intent extra, against a local
 * HTTP backend that serves the photos. The tests build the gallery and let the main looper run
 * until the image loads finish. They then check the pager position, caption and page counter,
 * tap-to-hide of the controls, and the delayed close. Load failures are checked with the backend
 * stopped, which offers a retry, and with a photo the backend lacks, which does not. Gallery JSON
 * that fails to parse closes with a toast, while an empty image list still opens.
 */
package dk.dr.nyheder.views.photogallery

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View

import backend.BackendServer

import com.github.chrisbanes.photoview.PhotoView

import dk.dr.drnyheder.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoGalleryActivityTest {

    /**
     * The %s is filled with a file name by image.
     */
    private val photo = "http://localhost:8077/photos/%s"

    @After
    fun stopBackend() {
        BackendServer.stop()
    }

    /**
     * Builds and sets up the gallery with the JSON under the extra key the activity reads.
     */
    private fun start(json: String): ActivityController<PhotoGalleryActivity> =
            Robolectric.buildActivity(PhotoGalleryActivity::class.java,
                    Intent().putExtra("galleryInfoJson", json)).setup()

    private fun image(file: String, width: Int, caption: String) =
            """{"url":"${photo.format(file)}","width":$width,"height":48,"caption":"$caption","photographer":"Fotograf","copyright":"DR"}"""

    /** Runs the main thread until the HTTP answers for the current pages have come back. */
    private fun settle(done: () -> Boolean) {
        // Ten-second deadline. Each pass sleeps 20 ms so the HTTP threads can answer, then runs
        // what they posted to the main thread. The final assert fails the test if the condition
        // never held.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    /**
     * Casts each pager child to a PhotoView. The pager holds only the pages it has created, so the
     * count reaches 2 only once both pages exist.
     */
    private fun photoViews(activity: PhotoGalleryActivity) =
            (0 until activity.viewPager!!.childCount).map { activity.viewPager!!.getChildAt(it) as PhotoView }

    /**
     * A down and an up at the same point 10 ms apart form one tap. Idling 500 ms lets the delayed
     * tap handling run before the caller checks visibility.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun galleryOpensOnItsOffsetLoadsEachPhotoAndPagesTapsAndCloses() {
        BackendServer.start()
        // The second photo is wider than the screen is high, so it is fetched through the image scaler.
        val activity = start("""{"offset":1,"images":[${image("1.png", 64, "Første")},${image("2.png", 4000, "Andet")}]}""").get()

        // Offset 1 opens the gallery on the second image.
        assertEquals(1, activity.viewPager!!.currentItem)
        assertEquals("Andet\nFoto: Fotograf, © DR", activity.captionTextView!!.text.toString())
        assertEquals("2/2", activity.pageInfoTextView!!.text.toString())
        // The first character of the counter carries a single red foreground span, which marks the
        // current page number.
        val pageNumber = (activity.pageInfoTextView!!.text as Spanned).getSpans(0, 1, ForegroundColorSpan::class.java)
        assertEquals(activity.getColor(R.color.dr_red_color), pageNumber.single().foregroundColor)

        // Both pages must exist and both drawables must be set, which means both downloads
        // finished.
        settle { photoViews(activity).size == 2 && photoViews(activity).all { it.drawable != null } }
        assertEquals(View.GONE, activity.progressBar!!.visibility)
        assertEquals(View.GONE, activity.errorLayout!!.visibility)

        activity.viewPager!!.currentItem = 0
        assertEquals("Første\nFoto: Fotograf, © DR", activity.captionTextView!!.text.toString())
        assertEquals("1/2", activity.pageInfoTextView!!.text.toString())

        // One tap hides the close button and caption, and a second tap shows them again.
        tap(photoViews(activity)[0])
        assertEquals(View.INVISIBLE, activity.closeButton!!.visibility)
        assertEquals(View.INVISIBLE, activity.captionLayout!!.visibility)
        tap(photoViews(activity)[0])
        assertEquals(View.VISIBLE, activity.closeButton!!.visibility)
        assertEquals(View.VISIBLE, activity.captionLayout!!.visibility)

        // Close waits before finishing: the activity is still open right after the click, and
        // finished after 150 ms of main-thread time.
        activity.closeButton!!.performClick()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedPhotoOffersRetryOnlyWhenTheErrorIsRecoverable() {
        // The backend is down: a network error, which can be retried.
        val activity = start("""{"images":[${image("1.png", 64, "Første")}]}""").get()
        settle { activity.errorLayout!!.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.photo_gallery_recoverable_network_error), activity.errorTextView!!.text.toString())
        assertEquals(View.VISIBLE, activity.retryButton!!.visibility)
        assertEquals(View.GONE, activity.progressBar!!.visibility)

        // After the backend starts, a retry must hide the error at once and then load the photo.
        BackendServer.start()
        activity.retryButton!!.performClick()
        assertEquals(View.GONE, activity.errorLayout!!.visibility)
        settle { photoViews(activity)[0].drawable != null }
        assertEquals(View.GONE, activity.errorLayout!!.visibility)

        // A photo the backend does not have is not retried.
        val missing = start("""{"images":[${image("404.png", 64, "Væk")}]}""").get()
        settle { missing.errorLayout!!.visibility == View.VISIBLE }
        assertEquals(missing.getString(R.string.photo_gallery_unrecoverable_url_error), missing.errorTextView!!.text.toString())
        assertEquals(View.GONE, missing.retryButton!!.visibility)
    }

    @Test
    fun galleryJsonThatDoesNotParseClosesWithAMessageAndAnEmptyGalleryOpens() {
        // A truncated JSON string that cannot parse.
        val activity = start("{\"images\": [").get()

        assertEquals(activity.getString(R.string.photo_gallery_parse_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        val empty = start("""{"offset":0,"images":[]}""").get()
        assertFalse(empty.isFinishing)
        // With no images, the page counter stays empty rather than showing a count.
        assertEquals("", empty.pageInfoTextView!!.text.toString())
    }
}
