package app.news.core.ui.main.latest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

/** The latest-news page, shown natively over the web app when the web app asks for it. */
class LatestNewsFragment : Fragment() {

    private var url: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).apply {
                settings.javaScriptEnabled = true
                // A plain WebViewClient keeps link navigation inside this WebView.
                webViewClient = WebViewClient()
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loads a URL that was given before the view existed.
        url?.let { (view as WebView).loadUrl(it) }
    }

    /** Loads the page now, or as soon as the fragment has its view. */
    fun activateAndLoadFragment(url: String) {
        // Kept so that a recreated view loads it again.
        this.url = url
        (view as? WebView)?.loadUrl(url)
    }
}
