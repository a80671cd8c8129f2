package news.client.core.ui.ratereminder

/**
 * The rate-reminder feedback screen, as its presenter drives it.
 */
interface RateReminderFeedbackView {
    /** The feedback was sent: show the done panel. */
    fun showFeedbackDone()

    /** Close the screen, telling the caller the feedback was sent. */
    fun closeAfterFeedback()
}
