package news.app.core.views.photogallery

import android.widget.ImageView

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener

import dk.dr.nyheder.views.photogallery.PhotoGalleryActivity

/** A tap beside the photo shows or hides the gallery's controls, like a tap on it. */
class OutsidePhotoTapListener(private val activity: PhotoGalleryActivity) : OnOutsidePhotoTapListener {

    override fun onOutsidePhotoTap(imageView: ImageView) {
        // Same toggle as a tap on the photo, so a tap on the empty space around it works too.
        PhotoGalleryActivity.toggleControls(activity)
    }
}
