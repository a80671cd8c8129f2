package news.app.core.views.photogallery

import androidx.viewpager.widget.ViewPager

import dk.dr.nyheder.views.photogallery.PhotoGalleryActivity

/** Shows the caption, page number, progress and error state of the page swiped to. */
class PhotoPageChangeListener(private val activity: PhotoGalleryActivity) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        // Only the selection matters; the base class ignores scroll events.
        activity.updateCaption(position)
    }
}
