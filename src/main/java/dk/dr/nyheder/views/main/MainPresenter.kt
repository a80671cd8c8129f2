package dk.dr.nyheder.views.main

import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import ads.CancellableAdService

import app.news.core.data.preferences.PreferencesStore
import app.news.core.data.service.BackendCall
import app.news.core.data.service.CollectionsRepository
import app.news.core.data.service.RateReminderRepository
import app.news.core.data.service.TeaserService

import com.google.gson.Gson
import com.google.gson.JsonParseException

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.activity.VrVideoPlayerActivity
import dk.dr.nyheder.domain.rest.entity.NavMenuConfiguration
import dk.dr.nyheder.domain.rest.entity.ratereminder.RateReminderAnswer
import dk.dr.nyheder.views.photogallery.PhotoGalleryActivity

import okhttp3.OkHttpClient

/**
 * The main screen's work off the web app: the backend's teasers, menu, banners and rate reminder,
 * push intents, followed collections, and the native players it opens.
 */
class MainPresenter(application: DRNyhederApp, private val view: MainActivity) {

    private val backend = BackendCall(OkHttpClient(), application.getString(R.string.backend_base_url))

    val preferences: PreferencesStore? = application.appComponent.preferencesProvider.get()

    val cancellableAdService: CancellableAdService? = CancellableAdService()

    val teaserService: TeaserService? = TeaserService(backend)

    val rateReminderRepository: RateReminderRepository? = RateReminderRepository(backend)

    private val collections = CollectionsRepository(application.appComponent.preferencesProvider.get(), backend)

    /** The menu section the user asked for, which the web app reads when it navigates. */
    var navigationIdRequest: String? = null

    private var attached = false

    fun onAttach() {
        attached = true
        rateReminderRepository?.fetchRateReminder { if (attached && !view.isFinishing) askToRate() }
    }

    fun onDestroy() {
        attached = false
        cancellableAdService?.pause()
        backend.cancelAll()
    }

    fun fetchMenuConfig() {
        backend.get(MENU_PATH) { body ->
            val configuration = try {
                Gson().fromJson(body ?: return@get, NavMenuConfiguration::class.java)
            } catch (e: JsonParseException) {
                null
            }
            if (attached && configuration?.sections != null) view.onNavMenuConfigured(configuration)
        }
    }

    /**
     * Opens what a push intent points at: an article, or the news-pack view. The screen then keeps
     * the intent without the push, so it is not opened again.
     */
    fun readIntent(intent: Intent) {
        val articleId = intent.getStringExtra(EXTRA_PUSH_ARTICLE_ID)
        val articleUrl = intent.getStringExtra(EXTRA_PUSH_ARTICLE_URL)
        when {
            articleId != null && articleUrl != null -> view.openArticleFromPush(articleId, articleUrl)
            intent.getBooleanExtra(EXTRA_PUSH_NEWSPACK, false) -> view.goToNewspackView()
            else -> return
        }
        view.onIntentReceived(Intent(intent).apply {
            removeExtra(EXTRA_PUSH_ARTICLE_ID)
            removeExtra(EXTRA_PUSH_ARTICLE_URL)
            removeExtra(EXTRA_PUSH_NEWSPACK)
        })
    }

    /** Plays the video in the native player, which reports it to Gemius under the program's id and premiere. */
    @Suppress("UNUSED_PARAMETER")
    fun openVideoPlayer(uri: String, programId: String, premiereDate: String, startAt: Int) {
        view.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri), view, VrVideoPlayerActivity::class.java)
                .putExtra("gemius_program_id", programId)
                .putExtra("gemius_premiere_date", premiereDate))
    }

    fun openExpandedMedia(mediaInfo: String) {
        view.startActivity(Intent(view, PhotoGalleryActivity::class.java).putExtra("galleryInfoJson", mediaInfo))
    }

    fun subscribeToCollection(collectionUrn: String) = collections.addCollection(collectionUrn)

    fun unsubscribeFromCollection(collectionUrn: String) = collections.removeCollection(collectionUrn)

    /** Asks whether the user likes the app: yes leads to the Play listing, no to the feedback screen. */
    private fun askToRate() {
        val repository = rateReminderRepository ?: return
        AlertDialog.Builder(view)
                .setTitle(R.string.rate_reminder_prompt_title)
                .setMessage(R.string.rate_reminder_prompt_message)
                .setPositiveButton(R.string.rate_reminder_prompt_positive) { _, _ ->
                    repository.sendAnswer(RateReminderAnswer.POSITIVE)
                    repository.sendAction(RateReminderRepository.ACTION_PLAY_STORE)
                    view.openPlayStoreListing()
                }
                .setNegativeButton(R.string.rate_reminder_prompt_negative) { _, _ ->
                    repository.sendAnswer(RateReminderAnswer.NEGATIVE)
                    repository.sendAction(RateReminderRepository.ACTION_FEEDBACK)
                    view.openRateReminder()
                }
                .setNeutralButton(R.string.rate_reminder_prompt_skip) { _, _ ->
                    repository.sendAnswer(RateReminderAnswer.SKIP)
                }
                .show()
    }

    companion object {
        const val MENU_PATH = "config/menu.json"
        const val EXTRA_PUSH_ARTICLE_ID = "push_article_id"
        const val EXTRA_PUSH_ARTICLE_URL = "push_article_url"
        const val EXTRA_PUSH_NEWSPACK = "push_newspack"
    }
}
