package app.news.core.data.service

import com.batch.android.Batch
import com.google.gson.Gson
import com.google.gson.JsonParseException

import dk.dr.nyheder.domain.rest.entity.Banner
import dk.dr.nyheder.domain.rest.entity.BannerResponse
import dk.dr.nyheder.domain.rest.entity.ratereminder.ActionEvent
import dk.dr.nyheder.domain.rest.entity.ratereminder.ActionResponse
import dk.dr.nyheder.domain.rest.entity.ratereminder.AnswerEvent
import dk.dr.nyheder.domain.rest.entity.ratereminder.RateReminder
import dk.dr.nyheder.domain.rest.entity.ratereminder.RateReminderAnswer
import dk.dr.nyheder.domain.rest.entity.ratereminder.RateReminderResponse
import dk.dr.nyheder.domain.rest.entity.ratereminder.getApiValue

import timber.log.Timber

/**
 * The backend's banners and rate reminder: which banners the front page shows, whether the user is
 * asked to rate the app, and the user's answer and what followed it, posted back.
 */
class RateReminderRepository(private val backend: BackendCall) {

    interface TopBannerListener {
        fun injectTopBanner(dataPayload: Banner)
        fun hideTopBanner()
    }

    interface ContentBannerListener {
        fun injectContentBanner(dataPayload: Banner)
        fun hideContentBanner()
    }

    /** Each banner the backend switches on is injected; the others, or all when none came, are hidden. */
    fun fetchBanners(topBannerListener: TopBannerListener, contentBannerListener: ContentBannerListener) {
        backend.get(BANNERS_PATH) { body ->
            val info = parse(body, BannerResponse::class.java)?.bannerInfo
            // getOrNull turns a missing list or an index outside it into a hidden banner instead
            // of a crash.
            val top = info?.banners?.getOrNull(info.topBannerIndex)
            val content = info?.banners?.getOrNull(info.contentBannerIndex)
            // Each listener always gets exactly one call, inject or hide, even when the request
            // failed.
            if (info != null && info.shouldShowTopBanner && top != null) {
                topBannerListener.injectTopBanner(top)
            } else {
                topBannerListener.hideTopBanner()
            }
            if (info != null && info.shouldShowContentBanner && content != null) {
                contentBannerListener.injectContentBanner(content)
            } else {
                contentBannerListener.hideContentBanner()
            }
        }
    }

    /** Hands over the rate reminder when the backend says it is to be shown. */
    fun fetchRateReminder(onShow: (RateReminder) -> Unit) {
        backend.get(RATE_REMINDER_PATH) { body ->
            val reminder = parse(body, RateReminderResponse::class.java)?.data
            // Nothing is called when the reminder is off, the request failed or the answer could
            // not be read.
            if (reminder != null && reminder.show) onShow(reminder)
        }
    }

    fun sendAnswer(answer: RateReminderAnswer) {
        // Fire and forget: the backend's reply to the answer is not read.
        backend.post(ANSWER_PATH, AnswerEvent(guid(), answer.getApiValue()))
    }

    fun sendAction(action: String) {
        // The reply is only logged; a failed call or an unreadable reply is ignored.
        backend.post(ACTION_PATH, ActionEvent(guid(), action)) { body ->
            parse(body, ActionResponse::class.java)?.message?.let { Timber.d("Rate reminder action: %s", it) }
        }
    }

    /** The installation the answers are counted for. */
    private fun guid(): String = Batch.User.getInstallationID().orEmpty()

    /**
     * A null body (a failed call) and unreadable JSON both give null; only the second is logged
     * here, since BackendCall already logged the failure.
     */
    private fun <T> parse(body: String?, type: Class<T>): T? = try {
        body?.let { Gson().fromJson(it, type) }
    } catch (e: JsonParseException) {
        Timber.e(e, "Unreadable backend answer")
        null
    }

    companion object {
        const val BANNERS_PATH = "banners.json"
        const val RATE_REMINDER_PATH = "ratereminder.json"
        const val ANSWER_PATH = "ratereminder/answer"
        const val ACTION_PATH = "ratereminder/action"
        const val ACTION_PLAY_STORE = "play_store"
        const val ACTION_FEEDBACK = "feedback"
    }
}
