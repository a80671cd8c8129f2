/*
 * Holds the view and a feedback service taken from the application's component, plus the flag that
 * the activity's sendFeedback reads and sets to mark feedback as sent.
 */
package dk.dr.nyheder.views.ratereminderfeedback

import android.app.Application

import androidx.lifecycle.LifecycleObserver

import dk.dr.nyheder.DRNyhederApp

import news.client.core.domain.feedback.FeedbackService
import news.client.core.ui.ratereminder.RateReminderFeedbackView

class RateReminderFeedbackPresenter(
        application: Application,
        val view: RateReminderFeedbackView
) : LifecycleObserver {

    var feedbackService: FeedbackService? = (application as DRNyhederApp).appComponent.feedbackService()
    var feedbackSent = false
}
