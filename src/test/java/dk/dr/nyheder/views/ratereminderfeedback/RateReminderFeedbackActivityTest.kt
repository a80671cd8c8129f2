/*
 * Checks the feedback screen reached from the rate reminder's negative answer. Typing enables the
 * send button only once the text is long enough. Sending swaps the form for a done view and posts
 * the message as JSON to the local backend. A second click on the same button closes the screen
 * with the closed-after-feedback result that MainRateReminderTest feeds back to the main screen.
 * The close control instead leaves with a cancelled result.
 */
package dk.dr.nyheder.views.ratereminderfeedback

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText

import backend.BackendServer

import com.google.gson.JsonParser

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

@RunWith(RobolectricTestRunner::class)
class RateReminderFeedbackActivityTest {

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun sendsFeedbackThenClosesWithTheFeedbackResult() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(RateReminderFeedbackActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.feedbackBtn)
        val text = activity.findViewById<EditText>(R.id.feedbackEt)

        // Three characters keep the button off and four turn it on, so the shortest accepted text
        // is four characters.
        text.setText("abc")
        assertFalse(button.isEnabled)
        text.setText("abcd")
        assertTrue(button.isEnabled)

        button.performClick()
        // The screen switches at once on click, before the post has arrived.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.feedbackDoneLl).visibility)
        assertEquals(View.GONE, text.visibility)
        assertEquals(activity.getString(R.string.rate_reminder_feedback_done_btn), button.text.toString())
        // The post goes out off the main thread, so this polls for up to five seconds in 20 ms
        // steps.
        val deadline = System.currentTimeMillis() + 5000
        while (BackendServer.received("/feedback").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val posted = BackendServer.received("/feedback")
        assertEquals(1, posted.size)
        val feedback = JsonParser.parseString(String(posted[0].body)).asJsonObject
        assertEquals("abcd", feedback["message"].asString)
        assertEquals("feedback", feedback["type"].asString)
        // Besides the message and type, the body carries os, app version and device fields, which
        // are checked only for presence.
        assertTrue(feedback.has("os") && feedback.has("app_version") && feedback.has("device"))

        // The same button, now showing the done label, closes the screen.
        button.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(RateReminderFeedbackActivity.RESULT_CLOSED_AFTER_FEEDBACK, shadowOf(activity).resultCode)
    }

    @Test
    fun closeLeavesWithoutAResult() {
        // No backend is started because nothing is sent on this path.
        val activity = Robolectric.buildActivity(RateReminderFeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.feedBackClose).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
