package app.news.core.ui.animation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * The pulsing boxes shown while the web app loads: each view fades in and out, the second of each
 * pair half a beat after the first. Views are added to [views]; they pulse from [start] until paused.
 */
class LoadAnimation {

    val views: MutableList<View> = mutableListOf()

    /**
     * One animator per view, kept so that a paused view resumes rather than restarts.
     */
    private val animators = HashMap<View, ObjectAnimator>()

    fun start() {
        views.forEachIndexed { index, view ->
            val animator = animatorFor(view, index)
            // Calling start again leaves running animators as they are.
            if (animator.isPaused) animator.resume() else if (!animator.isStarted) animator.start()
        }
    }

    fun pause(vararg paused: View) {
        for (view in paused) {
            animatorFor(view, views.indexOf(view)).pause()
        }
    }

    private fun animatorFor(view: View, index: Int) = animators.getOrPut(view) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f).apply {
            duration = PULSE_MILLIS
            // Odd positions start 250 ms late, half of the 500 ms pulse, so neighbours alternate.
            startDelay = if (index % 2 == 1) PULSE_MILLIS / 2 else 0
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    companion object {
        const val PULSE_MILLIS = 500L
    }
}
