package dk.dr.nyheder.views.main

import android.content.Intent
import android.os.Looper
import android.webkit.WebView

import app.news.core.data.preferences.PreferencesStore

import backend.BackendServer

import dk.dr.drnyheder.R

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView


/** The main screen after onboarding, started as the launcher starts it, with the web app's side played by the test. */
class MainScreen(intent: Intent = Intent()) {
    init {
        PreferencesStore(RuntimeEnvironment.getApplication()).markSetupComplete()
    }

    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity: MainActivity = controller.get()
    val webView: WebView = activity.findViewById(R.id.webView)
    val web: ShadowWebView = shadowOf(webView)
    val bridge = web.getJavascriptInterface("androidBridge") as MainActivity.JsBridge

    /** The bundled web app has loaded. */
    fun pageLoaded() = web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)

    fun idle() = idleMain()

    fun await(condition: () -> Boolean) = awaitMain(condition)
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the backend's answer has been handled. */
fun awaitMain(condition: () -> Boolean) {
    repeat(100) {
        idleMain()
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out")
}
