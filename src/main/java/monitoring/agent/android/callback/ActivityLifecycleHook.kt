package monitoring.agent.android.callback

import android.app.Activity
import android.os.SystemClock
import android.view.View

import timber.log.Timber

import java.util.concurrent.ConcurrentHashMap

/**
 * Monitoring hook the screens call from each lifecycle callback and around UI event handlers: it
 * traces the callbacks and times the handlers in the log. Also known by the name
 * tracking.lifecycle.activity.hooks.ActivityLifecycleHook (onActivityX).
 */
object ActivityLifecycleHook {

    enum class UiEvent { ItemSelected }

    private val uiEventStarts = ConcurrentHashMap<UiEvent, Long>()

    @JvmStatic fun onCreate(activity: Activity) = trace(activity, "onCreate")
    @JvmStatic fun onStart(activity: Activity) = trace(activity, "onStart")
    @JvmStatic fun onResume(activity: Activity) = trace(activity, "onResume")
    @JvmStatic fun onPause(activity: Activity) = trace(activity, "onPause")
    @JvmStatic fun onStop(activity: Activity) = trace(activity, "onStop")
    @JvmStatic fun onDestroy(activity: Activity) = trace(activity, "onDestroy")
    @JvmStatic fun onPostCreate(activity: Activity) = trace(activity, "onPostCreate")
    @JvmStatic fun onPostResume(activity: Activity) = trace(activity, "onPostResume")
    @JvmStatic fun onRestart(activity: Activity) = trace(activity, "onRestart")

    @JvmStatic fun onActivityCreate(activity: Activity) = onCreate(activity)
    @JvmStatic fun onActivityStart(activity: Activity) = onStart(activity)
    @JvmStatic fun onActivityResume(activity: Activity) = onResume(activity)
    @JvmStatic fun onActivityPause(activity: Activity) = onPause(activity)
    @JvmStatic fun onActivityStop(activity: Activity) = onStop(activity)
    @JvmStatic fun onActivityDestroy(activity: Activity) = onDestroy(activity)
    @JvmStatic fun onActivityPostCreate(activity: Activity) = onPostCreate(activity)
    @JvmStatic fun onActivityPostResume(activity: Activity) = onPostResume(activity)
    @JvmStatic fun onActivityRestart(activity: Activity) = onRestart(activity)

    @JvmStatic
    fun onUiEventBegin(event: UiEvent, view: View?) {
        uiEventStarts[event] = SystemClock.elapsedRealtime()
        Timber.v("%s on %s", event, view?.javaClass?.simpleName)
    }

    @JvmStatic
    fun onUiEventEnd(event: UiEvent) {
        val start = uiEventStarts.remove(event) ?: return
        Timber.v("%s handled in %d ms", event, SystemClock.elapsedRealtime() - start)
    }

    private fun trace(activity: Activity, callback: String) {
        Timber.v("%s.%s", activity.javaClass.simpleName, callback)
    }
}
