package dk.dr.nyheder.views.main

import android.content.Intent
import android.os.Looper

import androidx.lifecycle.ViewModelProvider

import backend.BackendServer

import dk.dr.nyheder.DRNyhederApp

import java.time.Duration

import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView

/**
 * The main screen after onboarding, started as the launcher starts it ([startMain]), with the backend stand-in
 * running; the web app's side is played through [bridge]. Lifecycle's shared AndroidViewModelFactory forgets the
 * last test's Application first.
 */
abstract class MainJobsBase {

    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val web: ShadowWebView get() = shadowOf(activity.webView)
    val bridge get() = web.getJavascriptInterface("androidBridge") as MainActivity.JsBridge

    @Before
    fun startBackend() {
        // The null receiver in set() writes the static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply {
            isAccessible = true
            set(null, null)
        }
        // Started in @Before and stopped in @After, so each test gets a running server and none
        // outlives its test.
        BackendServer.start()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    /** Starts the main screen with [intent]; its web app's page has loaded unless [loaded] is false. */
    fun startMain(intent: Intent = Intent(), loaded: Boolean = true) {
        (RuntimeEnvironment.getApplication() as DRNyhederApp).appComponent.preferencesProvider.get().markSetupComplete()
        // Built after setup is marked complete, so the activity sees it from creation.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        if (loaded) pageLoaded()
    }

    /** The bundled web app has loaded. */
    fun pageLoaded() {
        // Only the finish callback is sent, for the last loaded URL. The idle lets queued calls
        // and delayed work run.
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        idle()
    }

    /** Runs the main looper a second on, past the screen's short delays and animations. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Waits for the backend stand-in's answers, which arrive on the main looper. */
    fun idleUntil(condition: () -> Boolean) {
        // Gives up silently after five seconds, leaving the caller's asserts to report what never
        // arrived.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post. The idle then runs what they
            // posted, one second of looper time per round.
            Thread.sleep(20)
            idle()
        }
    }
}
