package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import backend.BackendServer

import com.meldelio.Meldelio
import com.meldelio.TagContainerPage

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.main.MainActivity
import dk.dr.nyheder.views.onboarding.intro.OnboardingIntroActivity
import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File
import java.time.Duration

/**
 * Starts the app as a user would: the backend stand-in runs, the launcher activity starts, and each
 * activity it starts is started in turn. A first start goes through the intro (next on each page)
 * and setup (a topic followed, then finish) to the main screen, whose web app is played through its
 * bridge (Robolectric's WebView runs no JavaScript), and the privacy SDK's tag container stand-in page is run
 * by TagContainerPage. The screen on top is printed and drawn to target/start-app/main.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [TagContainerPage::class])
class StartApp {

    @Test
    fun run() {
        BackendServer.start()
        try {
            // Started as the launcher starts it. The loop then follows each activity that the one
            // on top starts, whatever it is.
            var activity: Activity = Robolectric.buildActivity(MainActivity::class.java,
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
            // This ends only when the activity on top starts no other. The last one is what gets
            // drawn.
            while (true) {
                settle()
                println("${activity.javaClass.simpleName}:")
                ScreenDump.visibleTexts(activity.window.decorView).forEach { println("  $it") }
                when (activity) {
                    is OnboardingIntroActivity -> while (!activity.isFinishing) {
                        tap(activity.findViewById(R.id.nextButton))
                        if (!activity.isFinishing) ScreenDump.visibleTexts(activity.window.decorView).forEach { println("  $it") }
                    }
                    is OnboardingSetupActivity -> {
                        // The topics list fills only after the backend answers, so wait for a
                        // first row before tapping it.
                        settle { (activity.findViewById<RecyclerView>(R.id.topicsRecyclerView)?.childCount ?: 0) > 0 }
                        activity.findViewById<RecyclerView>(R.id.topicsRecyclerView)?.getChildAt(0)?.let { tap(it) }
                        tap(activity.findViewById(R.id.nextButton))
                    }
                    is MainActivity -> if (!activity.isFinishing) playWebApp(activity)
                }
                // This takes the oldest intent started and not yet taken. Null means nothing more
                // was started.
                val next = shadowOf(activity).nextStartedActivity ?: break
                // The intent names its activity only by class name, so the class is loaded by that
                // name. The cast is unchecked.
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next)
                        .setup().get()
            }
            println("Privacy: ${Meldelio.getPrivacyManager().status}")
            ScreenDump.dump(activity, File("target/start-app/main.png"))
        } finally {
            BackendServer.stop()
        }
    }

    /** What the web app does when it has loaded: takes the preloaded teasers and reports its content done. */
    private fun playWebApp(activity: MainActivity) {
        val webView = activity.findViewById<WebView>(R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        // Robolectric's WebView only records the URL it was asked to load, so the client's page
        // events are raised here by hand.
        webView.webViewClient.onPageStarted(webView, url, null)
        webView.webViewClient.onPageFinished(webView, url)
        // This name must be the one MainActivity registers the bridge under, or the lookup gives
        // null and the cast fails.
        val bridge = shadowOf(webView).getJavascriptInterface("androidBridge") as MainActivity.JsBridge
        // The teasers arrive from the backend later, so wait until the bridge has some.
        settle { bridge.getPreloadedTeasers().isNotEmpty() }
        println("  (web app shows the teasers ${bridge.getPreloadedTeasers().replace(Regex("\\s+"), " ")})")
        bridge.onContentDone()
        settle()
    }

    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    /** Runs the main thread with time passing: a moment, or until [done] (at most about five seconds). */
    private fun settle(done: (() -> Boolean)? = null) {
        // Without done there are 3 rounds, each advancing looper time by 500 ms (1.5 s in all).
        // With done there are up to 50 rounds, each with 100 ms of real sleep, about 5 s of wall
        // time.
        repeat(if (done == null) 3 else 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (done?.invoke() == true) return
            // The real sleep gives the app's background threads, such as HTTP calls, time to
            // finish before the main looper runs again.
            Thread.sleep(100)
        }
    }
}
