package app.news.core.presentation.weather

import android.webkit.WebChromeClient
import android.webkit.WebView

import dk.dr.nyheder.views.weather.WeatherActivity

/**
 * Moves the weather screen's progress bar with the page load.
 */
class WeatherChromeClient(private val activity: WeatherActivity) : WebChromeClient() {

    /**
     * newProgress runs from 0 to 100 and goes to the bar as it comes.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.webProgressBar.setProgress(newProgress)
    }
}
