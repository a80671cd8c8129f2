package dk.dr.nyheder.views.main

import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import backend.BackendServer

import com.batch.android.Batch
import com.google.android.material.bottomnavigation.BottomNavigationView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.ratereminderfeedback.RateReminderFeedbackActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainRateReminderTest {

    @Before
    fun start() = BackendServer.start()

    @After
    fun stopBackend() = BackendServer.stop()

    private fun answer(screen: MainScreen, button: Int) {
        screen.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        screen.idle()
    }

    private fun posted(path: String) = BackendServer.received(path).map { String(it.body) }

    @Test
    fun negativeAnswerLeadsToFeedbackThenFrontPageAndPositiveToTheStoreListing() {
        val screen = MainScreen()
        screen.pageLoaded()
        answer(screen, DialogInterface.BUTTON_NEGATIVE)
        val feedback = shadowOf(screen.activity).nextStartedActivityForResult
        assertEquals(RateReminderFeedbackActivity::class.java.name, feedback.intent.component!!.className)
        shadowOf(screen.activity).receiveResult(feedback.intent, RateReminderFeedbackActivity.RESULT_CLOSED_AFTER_FEEDBACK, null)
        screen.idle()
        assertEquals("drNewsApp.goToFrontPage();", screen.web.lastEvaluatedJavascript)
        assertEquals(R.id.main_menu_item_front_page,
                screen.activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)

        val second = MainScreen()
        answer(second, DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://play.google.com/store/apps/details?id=dk.dr.drnyheder",
                shadowOf(second.activity).nextStartedActivity.dataString)

        val guid = Batch.User.getInstallationID()
        awaitMain { posted("ratereminder/action").size + posted("ratereminder/answer").size == 4 }
        assertEquals(listOf("""{"guid":"$guid","answer":"negative"}""", """{"guid":"$guid","answer":"positive"}"""),
                posted("ratereminder/answer"))
        assertEquals(listOf("""{"guid":"$guid","action":"feedback"}""", """{"guid":"$guid","action":"play_store"}"""),
                posted("ratereminder/action"))
    }
}
