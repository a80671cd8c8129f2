package news.app.core.views.animation

import android.view.animation.Animation

/**
 * An animation listener for code that only cares about the end of an animation: start and repeat
 * do nothing. Also known by the name dk.dr.nyheder.animation.AnimationEndListener.
 */
abstract class AnimationEndListener : Animation.AnimationListener {

    /**
     * Empty on purpose: onAnimationEnd stays abstract, so each subclass writes only the end.
     */
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
