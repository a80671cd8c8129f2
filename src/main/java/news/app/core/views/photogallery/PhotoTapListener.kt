package news.app.core.views.photogallery

import android.widget.ImageView

import com.github.chrisbanes.photoview.OnPhotoTapListener

import dk.dr.nyheder.views.photogallery.PhotoGalleryActivity

/** A tap on the photo shows or hides the gallery's controls. */
class PhotoTapListener(private val activity: PhotoGalleryActivity) : OnPhotoTapListener {

    /**
     * The coordinates are ignored, so any tap on the photo toggles the controls.
     */
    override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
        PhotoGalleryActivity.toggleControls(activity)
    }
}
