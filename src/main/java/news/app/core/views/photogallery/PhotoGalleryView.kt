package news.app.core.views.photogallery

import android.graphics.Bitmap

import com.hannesdorfmann.mosby.mvp.MvpView

/**
 * The gallery screen as its presenter sees it: told when a page's photo has arrived and when a
 * page's loading or error state has changed.
 */
interface PhotoGalleryView : MvpView {

    fun onImageLoaded(bitmap: Bitmap, position: Int)

    fun onPageChanged(position: Int)

    /**
     * Called after loadingStates changes. PhotoLoadCallback calls it on the main thread.
     */
    fun onPageReset(position: Int)
}
