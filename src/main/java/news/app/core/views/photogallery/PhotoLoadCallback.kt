package news.app.core.views.photogallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import timber.log.Timber

import java.io.IOException

/**
 * Receives one page's photo: decodes it and hands it to the view on the main thread. A network
 * failure or a server error (5xx) is recoverable; any other failed answer, or a body that is no
 * image, is not.
 */
class PhotoLoadCallback(
        private val url: String,
        private val presenter: PhotoGalleryPresenter,
        private val position: Int) : Callback {

    /**
     * OkHttp calls back on its own threads, so presenter state and the view are touched only
     * through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        Timber.tag(PhotoGalleryPresenter.TAG).w(e, "Failed to load photo %s", url)
        finish(null, PhotoGalleryPresenter.Status.RECOVERABLE_ERROR)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response whether or not the body decoded.
        val bitmap = response.use {
            // A failed answer is not decoded. decodeStream returns null for a body that is no
            // image.
            if (it.isSuccessful) BitmapFactory.decodeStream(it.body()?.byteStream()) else null
        }
        val status = when {
            bitmap != null -> PhotoGalleryPresenter.Status.OK
            // For example, 503 is recoverable and 404 is not. A 200 whose body is no image counts
            // as unrecoverable.
            response.code() >= 500 -> PhotoGalleryPresenter.Status.RECOVERABLE_ERROR
            else -> PhotoGalleryPresenter.Status.UNRECOVERABLE_ERROR
        }
        if (bitmap == null) {
            Timber.tag(PhotoGalleryPresenter.TAG).w("Photo %s failed with %d", url, response.code())
        }
        finish(bitmap, status)
    }

    private fun finish(bitmap: Bitmap?, status: PhotoGalleryPresenter.Status) {
        mainHandler.post {
            // The status is stored before setLoading, so the page redraw sees both.
            presenter.statuses.put(position, status)
            presenter.setLoading(position, false)
            if (bitmap != null) {
                presenter.view().onImageLoaded(bitmap, position)
            }
        }
    }
}
