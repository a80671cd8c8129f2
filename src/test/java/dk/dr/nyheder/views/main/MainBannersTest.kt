/*
 * Checks the banner round trip. The banner scripts built from the backend's document wait in the
 * JavaScript queue until the page loads, and the content banner is placed again once the page
 * reports its content done. A connectivity broadcast removes the page's banners and fetches them
 * again. A missing document makes both listeners hide their banners, top first.
 */
package dk.dr.nyheder.views.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper

import app.news.core.data.service.BackendCall
import app.news.core.data.service.RateReminderRepository

import backend.BackendServer

import dk.dr.nyheder.domain.rest.entity.Banner

import okhttp3.OkHttpClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainBannersTest : MainJobsBase() {

    @Test
    fun bannersAreInjectedAndFetchedAgainWhenTheConnectionReturns() {
        // The page is left unloaded so that the banner scripts collect in the queue for
        // inspection.
        startMain(loaded = false)
        val queue = activity.pendingJsQueue!!.queue
        idleUntil { queue.any { "content-banner-element-frame" in it && "content.html" in it } }
        val top = queue.single { "var showTopBanner = true" in it }
        // The top script carries its page name, the JSON-escaped article path, its height and its
        // element id.
        assertTrue("top.html" in top && "articles\\/1.html" in top && "'60px'" in top && "banner_top" in top)
        val content = queue.last()
        assertTrue("'120px'" in content)

        pageLoaded()
        // The queue is flushed in order, so the content script is the last one evaluated.
        assertEquals(content, web.lastEvaluatedJavascript)
        // came before the teasers were on the page: placed again once the page reports its content done
        bridge.onContentDone()
        idle()
        assertTrue("typeof showContentBanner !== \"undefined\"" in web.lastEvaluatedJavascript)

        // A marker call changes the last evaluated script, so the final wait can pass only on a
        // fresh evaluation of the content script.
        activity.webView!!.evaluateJavascript("/* page went on */", null)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // runOneTask runs a single task, so the removal script is caught before any re-fetched
        // banner lands.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // the banners on the page go before the fetched ones are placed again
        assertTrue(web.lastEvaluatedJavascript, "getElementById('top-banner-element-frame').remove()" in web.lastEvaluatedJavascript)
        idleUntil { web.lastEvaluatedJavascript == content }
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
        // The base URL points at a path the server does not serve, and one object takes both
        // listener roles.
        RateReminderRepository(BackendCall(OkHttpClient(), "http://localhost:${BackendServer.PORT}/missing/"))
                .fetchBanners(listener, listener)
        idleUntil { hidden.isNotEmpty() }
        assertEquals(listOf("top", "content"), hidden)
    }
}
