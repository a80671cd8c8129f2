package dk.dr.nyheder.views.main

import android.content.Intent
import android.net.ConnectivityManager

import app.news.core.data.service.BackendCall
import app.news.core.data.service.RateReminderRepository

import backend.BackendServer

import dk.dr.nyheder.domain.rest.entity.Banner

import okhttp3.OkHttpClient

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainBannersTest {

    @Before
    fun start() = BackendServer.start()

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun bannersAreInjectedAndFetchedAgainWhenTheConnectionReturns() {
        val screen = MainScreen()
        val queue = screen.activity.pendingJsQueue!!.queue
        screen.await { queue.any { "content-banner-element-frame" in it && "content.html" in it } }
        val top = queue.single { "var showTopBanner = true" in it }
        assertTrue("top.html" in top && "articles\\/1.html" in top && "'60px'" in top && "banner_top" in top)
        val content = queue.last()
        assertTrue("'120px'" in content)

        screen.pageLoaded()
        assertEquals(content, screen.web.lastEvaluatedJavascript)
        // came before the teasers were on the page: placed again once the page reports its content done
        screen.bridge.onContentDone()
        screen.idle()
        assertTrue("typeof showContentBanner !== \"undefined\"" in screen.web.lastEvaluatedJavascript)

        screen.webView.evaluateJavascript("/* page went on */", null)
        screen.activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        screen.await { screen.web.lastEvaluatedJavascript == content }
    }

    @Test
    fun bannersAreHiddenWhenNoDocumentCame() {
        val hidden = mutableListOf<String>()
        val listener = object : RateReminderRepository.TopBannerListener, RateReminderRepository.ContentBannerListener {
            override fun injectTopBanner(dataPayload: Banner) { hidden += "top shown" }
            override fun hideTopBanner() { hidden += "top" }
            override fun injectContentBanner(dataPayload: Banner) { hidden += "content shown" }
            override fun hideContentBanner() { hidden += "content" }
        }
        RateReminderRepository(BackendCall(OkHttpClient(), "http://localhost:${BackendServer.PORT}/missing/"))
                .fetchBanners(listener, listener)
        awaitMain { hidden.isNotEmpty() }
        assertEquals(listOf("top", "content"), hidden)
    }
}
