/*
 * Tests the photo gallery activity, which reads its images from a galleryInfoJson extra and loads
 * them from the local test backend. The helpers build that JSON, advance the main looper, poll
 * until loading settles, and list the pager's PhotoView pages. The tests check the clamped start
 * page, captions and page counter, tap toggling of the caption and close button, the delayed
 * close, error and retry, and bad or empty JSON. The After hook stops the backend after each test.
 */
package dk.dr.nyheder.activity

import android.content.Intent
import android.os.Looper
import android.view.View

import backend.BackendServer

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
import org.robolectric.shadows.ShadowToast

import uk.co.senab.photoview.PhotoView

import java.time.Duration

/** The old-generation gallery (activity/). */
@RunWith(RobolectricTestRunner::class)
class PhotoGalleryActivityTest {

    @After
    fun stopBackend() = BackendServer.stop()

    private fun start(json: String) = Robolectric.buildActivity(PhotoGalleryActivity::class.java,
            Intent().putExtra("galleryInfoJson", json)).setup().get()

    /**
     * Builds one image entry; a null caption is written into the JSON as a bare null, not as a
     * quoted string.
     */
    private fun image(file: String, caption: String?) =
            """{"url":"http://localhost:8077/photos/$file","width":64,"height":48,"caption":${caption?.let { "\"$it\"" }},"photographer":"Fotograf","copyright":"DR"}"""

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Polls for up to 10 s, sleeping 20 ms and running due main-thread tasks between checks so
     * work on other threads can post back. The final assert fails the test if the deadline passes
     * first.
     */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    private fun photos(activity: PhotoGalleryActivity) =
            (0 until activity.viewPager.childCount).map { activity.viewPager.getChildAt(it) as PhotoView }

    @Test
    fun opensOnItsOffsetLoadsThroughItsPresenterTogglesAndCloses() {
        BackendServer.start()
        val activity = start("""{"offset":5,"images":[${image("1.png", "Første")},${image("2.png", null)}]}""")

        assertEquals(1, activity.viewPager.currentItem) // the offset, clamped to the last photo
        // The current photo has no caption, so the text starts with a newline before the credit
        // line.
        assertEquals("\nFoto: Fotograf, © DR", activity.captionTextView.text.toString())
        assertEquals("2/2", activity.pageInfoTextView.text.toString())
        settle { photos(activity).size == 2 && photos(activity).all { it.drawable != null } }
        assertEquals(View.GONE, activity.progressBar.visibility)

        activity.viewPager.currentItem = 0
        assertEquals("Første\nFoto: Fotograf, © DR", activity.captionTextView.text.toString())

        val photo = photos(activity)[0]
        // The caption and close button hide only after time passes, so the clock is advanced 150
        // ms before checking.
        photo.onPhotoTapListener.onPhotoTap(photo, 0.5f, 0.5f)
        idle(150)
        assertEquals(View.INVISIBLE, activity.captionLayout.visibility)
        assertEquals(View.INVISIBLE, activity.closeButton.visibility)
        photo.onViewTapListener.onViewTap(photo, 1f, 1f) // beside the photo
        idle(150)
        assertEquals(View.VISIBLE, activity.captionLayout.visibility)

        activity.closeButton.performClick()
        idle()
        // Closing is delayed: right after the click the activity is still open, and it is
        // finishing only after 150 ms more.
        assertFalse(activity.isFinishing)
        idle(150)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedPhotoShowsTheErrorAndRetriesOnTheSamePage() {
        val activity = start("""{"images":[${image("1.png", "Første")}]}""") // the backend is down
        settle { activity.errorLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.progressBar.visibility)

        BackendServer.start()
        activity.retryButton.performClick()
        // The retry hides the error at once, before the new load has finished.
        idle()
        assertEquals(View.GONE, activity.errorLayout.visibility)
        settle { photos(activity)[0].drawable != null }
        assertEquals(View.GONE, activity.errorLayout.visibility)
    }

    @Test
    fun badGalleryJsonShowsTheParseErrorAndClosesAndAnEmptyGalleryOpens() {
        // Malformed JSON must toast the parse error and finish, while a well-formed empty list
        // keeps the activity open with a blank page counter.
        val activity = start("{images:")
        assertEquals(activity.getString(R.string.photo_gallery_parse_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        val empty = start("""{"offset":0,"images":[]}""")
        assertFalse(empty.isFinishing)
        assertEquals("", empty.pageInfoTextView.text.toString())
    }
}
