package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2's photo-tap callback (PhotoView 2 is not served here).
 */
public interface OnPhotoTapListener {

    /**
     * @param x where the photo was tapped, as a fraction (0..1) of the shown photo's width
     * @param y the same, of its height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
