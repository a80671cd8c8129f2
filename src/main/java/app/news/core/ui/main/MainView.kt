/*
 * The screen's side of the presenter contract: every method is a command with no return value, and
 * two of them take nullable input, a collection index and an external link URL.
 */
package app.news.core.ui.main

import android.content.Intent

import androidx.annotation.StringRes

import dk.dr.nyheder.domain.rest.entity.NavMenuConfiguration

/** What the main screen's presenter asks of the screen. */
interface MainView {
    fun onCollectionIndexChanged(collectionIndex: Int?)
    fun onIntentReceived(intent: Intent)
    fun onNavMenuConfigured(menuConfiguration: NavMenuConfiguration)
    fun openArticleFromPush(articleId: String, url: String)
    fun goToNewspackView()
    fun closeNativeContent()
    fun showToast(@StringRes stringResId: Int)
    fun openExternalLink(url: String?)
    fun openRateReminder()
    fun openPlayStoreListing()
}
