package dk.dr.nyheder.views.main

import android.content.Intent
import android.os.Looper

import backend.BackendServer

import com.batch.android.Batch

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainPushTest {

    @Before
    fun start() = BackendServer.start()

    @After
    fun stopBackend() = BackendServer.stop()

    @Suppress("UNCHECKED_CAST")
    private fun batchTags() = Batch.User::class.java.getDeclaredField("tagCollections")
            .apply { isAccessible = true }.get(null) as Map<String, Set<String>>

    @Test
    fun pushIntentsOpenTheirContentAndTopicsTeasersAndAdsReachTheirServices() {
        val screen = MainScreen(Intent().putExtra(MainPresenter.EXTRA_PUSH_ARTICLE_ID, "7")
                .putExtra(MainPresenter.EXTRA_PUSH_ARTICLE_URL, "http://localhost:8077/articles/1.html"))
        screen.pageLoaded()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("drNewsApp.goToArticleFromPush(\"7\",\"http:\\/\\/localhost:8077\\/articles\\/1.html\");",
                screen.web.lastEvaluatedJavascript)
        assertFalse(screen.activity.intent.hasExtra(MainPresenter.EXTRA_PUSH_ARTICLE_ID))

        screen.controller.newIntent(Intent().putExtra(MainPresenter.EXTRA_PUSH_NEWSPACK, true))
        assertEquals("drNewsApp.goToNewspackView();", screen.web.lastEvaluatedJavascript)

        screen.bridge.collectionSubscribe("urn:topic:1")
        screen.bridge.collectionSubscribe("urn:topic:2")
        screen.bridge.collectionUnsubscribe("urn:topic:1")
        screen.idle()
        assertEquals(setOf("urn:topic:2"), batchTags()["collections"])

        screen.await { screen.bridge.getPreloadedTeasers().isNotEmpty() }
        assertEquals(File("stubs/backend/documents/teasers.json").readText(), screen.bridge.getPreloadedTeasers())

        assertTrue(screen.activity.presenter.cancellableAdService!!.isRunning)
        screen.bridge.navigatedToInternalArticle()
        assertFalse(screen.activity.presenter.cancellableAdService!!.isRunning)
    }
}
