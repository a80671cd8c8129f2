/*
 * Drives the rate reminder dialog on the main screen through both answers in one test, using the
 * shared main-screen harness from MainJobsBase. A negative answer must open the feedback screen
 * for a result. A closed-after-feedback result must then send the web content and the bottom bar
 * to the front page. A positive answer on a second start must open the store listing. Both answers
 * and both follow-up actions are then checked as JSON bodies posted to the local backend, each
 * carrying the Batch installation ID.
 */
package dk.dr.nyheder.views.main

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import backend.BackendServer

import com.batch.android.Batch
import com.google.android.material.bottomnavigation.BottomNavigationView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.ratereminderfeedback.RateReminderFeedbackActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainRateReminderTest : MainJobsBase() {

    /**
     * Waits until a dialog is showing before clicking, because it need not be up the moment the
     * screen starts. Idling afterwards lets the click's effects run before the caller checks them.
     */
    private fun answer(button: Int) {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Decodes the body of each request the local backend received on a path, so the test can
     * compare them as JSON text.
     */
    private fun posted(path: String) = BackendServer.received(path).map { String(it.body) }

    @Test
    fun negativeAnswerLeadsToFeedbackThenFrontPageAndPositiveToTheStoreListing() {
        startMain()
        answer(DialogInterface.BUTTON_NEGATIVE)
        val feedback = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RateReminderFeedbackActivity::class.java.name, feedback.intent.component!!.className)
        shadowOf(activity).receiveResult(feedback.intent, RateReminderFeedbackActivity.RESULT_CLOSED_AFTER_FEEDBACK, null)
        idle()
        assertEquals("drNewsApp.goToFrontPage();", web.lastEvaluatedJavascript)
        assertEquals(R.id.main_menu_item_front_page,
                activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)

        // Starts the main screen again so the reminder shows once more, this time for the positive
        // path.
        startMain(loaded = false)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://play.google.com/store/apps/details?id=dk.dr.drnyheder",
                shadowOf(activity).nextStartedActivity.dataString)

        val guid = Batch.User.getInstallationID()
        // Four posts are expected in all, an answer and an action for each of the two runs.
        // Waiting on the sum keeps the asserts below from running on a partial set.
        idleUntil { posted("ratereminder/action").size + posted("ratereminder/answer").size == 4 }
        assertEquals(listOf("""{"guid":"$guid","answer":"negative"}""", """{"guid":"$guid","answer":"positive"}"""),
                posted("ratereminder/answer"))
        assertEquals(listOf("""{"guid":"$guid","action":"feedback"}""", """{"guid":"$guid","action":"play_store"}"""),
                posted("ratereminder/action"))
    }
}
