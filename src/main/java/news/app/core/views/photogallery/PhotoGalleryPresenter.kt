package news.app.core.views.photogallery

import android.util.SparseArray
import android.util.SparseBooleanArray

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import okhttp3.OkHttpClient

/**
 * Keeps the gallery's per-page loading state and load status, and the HTTP client that fetches the
 * photos. A page with no entry is neither loading nor failed.
 */
class PhotoGalleryPresenter(private val view: PhotoGalleryView) : MvpBasePresenter<PhotoGalleryView>() {

    companion object {
        const val TAG = "PhotoGalleryPresenter"
    }

    /** How a page's last load ended: a recoverable error may be retried, an unrecoverable one not. */
    enum class Status { OK, RECOVERABLE_ERROR, UNRECOVERABLE_ERROR }

    /**
     * Keyed by page position. A page that was never set reads as false.
     */
    val loadingStates = SparseBooleanArray()

    /**
     * Reads null for a page until its first load has ended.
     */
    val statuses = SparseArray<Status>()

    var client: OkHttpClient? = OkHttpClient()

    fun view(): PhotoGalleryView = view

    /** Records whether the page is loading and lets the view redraw that page's state. */
    fun setLoading(position: Int, loading: Boolean) {
        // Stored before the view is told, so the redraw can read the new value.
        loadingStates.put(position, loading)
        view.onPageReset(position)
    }
}
