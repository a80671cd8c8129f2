/*
 * Animation end listener that sets the view INVISIBLE only after a fade whose target alpha is
 * exactly 0, and leaves it untouched otherwise.
 */
package dk.dr.nyheder.views.photogallery

import android.view.View
import android.view.animation.Animation
import news.app.core.views.animation.AnimationEndListener

class FadeAnimationListener(private val toAlpha: Float, private val view: View?) : AnimationEndListener() {
    override fun onAnimationEnd(animation: Animation) {
        // hide the view once it has faded out
        if (toAlpha == 0f) {
            view?.visibility = View.INVISIBLE
        }
    }
}
