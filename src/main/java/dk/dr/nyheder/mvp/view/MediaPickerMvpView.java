package dk.dr.nyheder.mvp.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The media picker as its presenter sees it: the size to scale a preview to, and the preview or its failure.
 */
public interface MediaPickerMvpView extends MvpView {

    void onPreviewImageReady(Bitmap previewBitmap);

    void onPreviewImageFail();

    /**
     * An empty Rect means the preview is unmeasured, so it is neither downsampled nor scaled.
     */
    Rect getPreviewImageSize();
}
