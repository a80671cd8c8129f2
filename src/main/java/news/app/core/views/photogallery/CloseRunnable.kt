package news.app.core.views.photogallery

import android.app.Activity

/** Closes the gallery once the delay given to the close button's tap has passed. */
class CloseRunnable(private val activity: Activity) : Runnable {

    override fun run() {
        activity.finish()
    }
}
