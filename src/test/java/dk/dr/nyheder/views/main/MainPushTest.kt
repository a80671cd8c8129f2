/*
 * Starts the main screen from push intents and checks that the article and newspack pushes reach
 * the page. It also checks that topic subscriptions become Batch tags, that teasers arrive from
 * the backend, and that the ad service stops on internal article navigation.
 */
package dk.dr.nyheder.views.main

import android.content.Intent

import com.batch.android.Batch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainPushTest : MainJobsBase() {

    /**
     * Batch keeps its tags in a private static field, which is read here by reflection.
     */
    @Suppress("UNCHECKED_CAST")
    private fun batchTags() = Batch.User::class.java.getDeclaredField("tagCollections")
            .apply { isAccessible = true }.get(null) as Map<String, Set<String>>

    @Test
    fun pushIntentsOpenTheirContentAndTopicsTeasersAndAdsReachTheirServices() {
        startMain(Intent().putExtra(MainPresenter.EXTRA_PUSH_ARTICLE_ID, "7")
                .putExtra(MainPresenter.EXTRA_PUSH_ARTICLE_URL, "http://localhost:8077/articles/1.html"))
        // The id and URL are passed as JSON strings with their slashes escaped, and the article
        // extra is removed from the intent once handled.
        assertEquals("drNewsApp.goToArticleFromPush(\"7\",\"http:\\/\\/localhost:8077\\/articles\\/1.html\");",
                web.lastEvaluatedJavascript)
        assertFalse(activity.intent.hasExtra(MainPresenter.EXTRA_PUSH_ARTICLE_ID))

        // A later intent reaches the running screen, and because the page is loaded, the call is
        // evaluated at once.
        controller.newIntent(Intent().putExtra(MainPresenter.EXTRA_PUSH_NEWSPACK, true))
        assertEquals("drNewsApp.goToNewspackView();", web.lastEvaluatedJavascript)

        bridge.collectionSubscribe("urn:topic:1")
        bridge.collectionSubscribe("urn:topic:2")
        bridge.collectionUnsubscribe("urn:topic:1")
        idle()
        // Subscribing adds a tag and unsubscribing removes one, which leaves only the second topic
        // in the "collections" set.
        assertEquals(setOf("urn:topic:2"), batchTags()["collections"])

        // The teasers come from the backend asynchronously, so the test waits for them before
        // comparing them with the served file.
        idleUntil { bridge.getPreloadedTeasers().isNotEmpty() }
        assertEquals(File("stubs/backend/documents/teasers.json").readText(), bridge.getPreloadedTeasers())

        assertTrue(activity.presenter.cancellableAdService!!.isRunning)
        bridge.navigatedToInternalArticle()
        assertFalse(activity.presenter.cancellableAdService!!.isRunning)
    }
}
