package dk.dr.nyheder.mvp.view;

import android.graphics.Bitmap;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The old gallery as its presenter sees it: told when a page's photo starts loading, when it has arrived and when
 * it failed.
 */
public interface PhotoGalleryView extends MvpView {

    void onPhotoLoadStarted(int position);

    void onPhotoLoadFinished(Bitmap image, int position);

    /**
     * The presenter calls this when a load ends with a status other than OK.
     */
    void onPhotoError(int position);
}
