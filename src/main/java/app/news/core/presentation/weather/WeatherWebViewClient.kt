package app.news.core.presentation.weather

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import dk.dr.nyheder.views.weather.WeatherActivity

/**
 * Shows the progress bar while a weather page loads, then hides it and shows the page; a page that
 * fails to load is replaced by the bundled error page.
 */
class WeatherWebViewClient(private val activity: WeatherActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // A new load cancels the pending hide from the previous page.
        activity.idleHandler.removeCallbacksAndMessages(null)
        activity.webProgressBar.setProgress(0)
        activity.webProgressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Shown after 250 ms; a load that starts meanwhile cancels this, so a superseded page
        // never reveals the view.
        activity.idleHandler.postDelayed({
            activity.webProgressBar.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
        }, 250)
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        // The default handler of the newer error callback forwards only main-frame failures here,
        // so a failed image does not replace the page.
        super.onReceivedError(view, errorCode, description, failingUrl)
        // The error page is not loaded again when it is the page that fails.
        if (failingUrl?.endsWith(ERROR_PAGE_NAME) != true) {
            view.loadUrl(ERROR_PAGE_URL)
        }
    }

    companion object {
        private const val ERROR_PAGE_NAME = "error_weather.html"
        const val ERROR_PAGE_URL = "file:///android_asset/web/$ERROR_PAGE_NAME"
    }
}
