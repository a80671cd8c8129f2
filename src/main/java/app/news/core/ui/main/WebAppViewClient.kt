package app.news.core.ui.main

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import dk.dr.nyheder.views.main.MainActivity

/**
 * Follows the web app's page: the load animation runs while it loads, and once it is loaded the web
 * app is ready and the calls queued meanwhile are delivered in order. Links away from the bundled
 * web app open outside it.
 */
class WebAppViewClient(private val activity: MainActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The animation runs only for the first load of the web app, not for later reloads.
        if (url == WEB_APP_URL && activity.firstContentLoad) {
            activity.loadAnimation?.start()
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (url != WEB_APP_URL) return
        activity.firstContentLoad = false
        activity.webAppReady = true
        val queue = activity.pendingJsQueue?.queue ?: return
        // Each call is removed before it runs, so it is delivered once; calls added during the
        // drain may be delivered in the same pass.
        val pending = queue.iterator()
        while (pending.hasNext()) {
            val jsCodeFragment = pending.next()
            pending.remove()
            activity.executeWebAppFunction(jsCodeFragment)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Pages under the bundled web app stay in the WebView; every other link goes to
        // openExternalLink.
        if (url.startsWith(WEB_APP_BASE)) return false
        activity.openExternalLink(url)
        return true
    }

    companion object {
        const val WEB_APP_BASE = "file:///android_asset/web/"
        const val WEB_APP_URL = WEB_APP_BASE + "index.html"
    }
}
