/*
 * Shows a feedback form: the send button is enabled only while the text is longer than three
 * characters, and the first press sends the trimmed text with device details and switches the
 * screen to a thank-you state. A second press closes the screen with a custom result code. The
 * activity keeps no state of its own. The feedback service and the flag that tells the first press
 * from the second live on the presenter, and the static sendFeedback reads them through the
 * activity's presenter.
 */
package dk.dr.nyheder.views.ratereminderfeedback

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import dk.dr.drnyheder.R
import dk.dr.nyheder.domain.rest.entity.ratereminder.FeedbackRequest

import monitoring.agent.android.callback.ActivityLifecycleHook

import news.client.core.ui.ratereminder.RateReminderFeedbackView

class RateReminderFeedbackActivity: AppCompatActivity(), RateReminderFeedbackView {

    private lateinit var presenter: RateReminderFeedbackPresenter

    /**
     * Each property calls findViewById on every read, so it finds its view only after
     * setContentView has run in onCreate.
     */
    private val feedbackEt: EditText get() = findViewById(R.id.feedbackEt)
    private val feedbackBtn: Button get() = findViewById(R.id.feedbackBtn)
    private val feedBackClose: View get() = findViewById(R.id.feedBackClose)
    private val feedbackHeaderTv: TextView get() = findViewById(R.id.feedbackHeaderTv)
    private val feedbackSubHeaderTv: TextView get() = findViewById(R.id.feedbackSubHeaderTv)
    private val feedbackDoneLl: View get() = findViewById(R.id.feedbackDoneLl)

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(savedInstanceState)
        // The presenter is created before any listener is wired, because sendFeedback reads it
        // through the lateinit property.
        presenter = RateReminderFeedbackPresenter(application, this)
        setContentView(R.layout.activity_ratereminder_feedback)
        feedbackBtn.setOnClickListener { sendFeedback(this) }
        feedbackEt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The limit is on the untrimmed text: "abc" disables the button and "abcd" enables
                // it, so four spaces followed by "a" also enables it, although sendFeedback then
                // sends only "a".
                feedbackBtn.isEnabled = s.toString().length > 3
            }
        })
        // No result is set here, so the caller receives the default cancelled result rather than
        // RESULT_CLOSED_AFTER_FEEDBACK.
        feedBackClose.setOnClickListener { finish() }
    }

    /**
     * The button is left enabled and relabelled, so the next press goes through sendFeedback's
     * feedbackSent branch and closes the screen.
     */
    override fun showFeedbackDone() {
        feedbackEt.visibility = View.GONE
        feedbackHeaderTv.visibility = View.GONE
        feedbackSubHeaderTv.visibility = View.GONE
        feedbackDoneLl.visibility = View.VISIBLE
        // The done layout fades to full opacity, starting 200 ms after this call and running for
        // 400 ms.
        feedbackDoneLl.animate().alpha(1f).setStartDelay(200).setDuration(400).setInterpolator(FastOutSlowInInterpolator()).start()
        feedbackBtn.setText(getString(R.string.rate_reminder_feedback_done_btn))
    }

    /**
     * The custom result code lets the launching activity tell a close after sending from a plain
     * close.
     */
    override fun closeAfterFeedback() {
        setResult(RESULT_CLOSED_AFTER_FEEDBACK)
        finish()
    }

    override fun onDestroy() {
        ActivityLifecycleHook.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        ActivityLifecycleHook.onPause(this)
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onPostCreate(this)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        ActivityLifecycleHook.onPostResume(this)
        super.onPostResume()
    }

    override fun onRestart() {
        ActivityLifecycleHook.onRestart(this)
        super.onRestart()
    }

    override fun onResume() {
        ActivityLifecycleHook.onResume(this)
        super.onResume()
    }

    override fun onStart() {
        ActivityLifecycleHook.onStart(this)
        super.onStart()
    }

    override fun onStop() {
        ActivityLifecycleHook.onStop(this)
        super.onStop()
    }

    companion object {

        /**
         * Result code that closeAfterFeedback passes to setResult.
         */
        const val RESULT_CLOSED_AFTER_FEEDBACK = 1522

        /**
         * Runs in two steps, using presenter.feedbackSent as the switch: the first call sends and
         * shows the done state, and any later call only closes. Because feedbackService is
         * nullable, a null service skips the send, but the done state and the flag are still set.
         */
        fun sendFeedback(view: RateReminderFeedbackActivity) {
            // The text is trimmed before sending, so surrounding whitespace never reaches the
            // request.
            val text: String = view.findViewById<EditText?>(R.id.feedbackEt)?.text.toString().trim()
            with(view.presenter) {
                if (this.feedbackSent) {
                    this.view.closeAfterFeedback()
                } else {
                    // The OS field is the SDK level as a string, for example "30", and the device
                    // field is Build.MODEL.
                    this.feedbackService?.send(
                            feedback = FeedbackRequest(text, os = "${Build.VERSION.SDK_INT}", app_version = "5.5.9", device = Build.MODEL)
                    )
                    this.view.showFeedbackDone()
                    this.feedbackSent = true
                }
            }
        }
    }

}
