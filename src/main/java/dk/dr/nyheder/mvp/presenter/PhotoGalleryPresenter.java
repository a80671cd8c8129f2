package dk.dr.nyheder.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.view.PhotoGalleryView;

import news.app.core.views.photogallery.PhotoGalleryPresenter.Status;
import news.app.core.views.photogallery.PhotoLoadCallback;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Loads the old gallery's photos page by page. The new gallery's presenter keeps each page's loading state and
 * status and its PhotoLoadCallback fetches and decodes a photo; this presenter is that presenter's view and passes
 * what it hears on to its own view.
 */
public class PhotoGalleryPresenter extends MvpBasePresenter<PhotoGalleryView>
        implements news.app.core.views.photogallery.PhotoGalleryView {

    private final String imageScalerBaseUrl;
    private final news.app.core.views.photogallery.PhotoGalleryPresenter loader =
            new news.app.core.views.photogallery.PhotoGalleryPresenter(this);

    public PhotoGalleryPresenter(Context context) {
        imageScalerBaseUrl = context.getString(R.string.image_scaler_base_url);
    }

    public boolean isPhotoLoading(int position) {
        return loader.getLoadingStates().get(position);
    }

    public boolean hasPhotoError(int position) {
        // A page with no status counts as OK.
        return loader.getStatuses().get(position, Status.OK) != Status.OK;
    }

    /**
     * Fetches the photo at url; a limit above -1 has the image scaler scale that side down to it.
     */
    public void loadPhoto(String url, int position, int maxWidth, int maxHeight) {
        // The status is reset to OK first, so an earlier error does not count against this retry.
        loader.getStatuses().put(position, Status.OK);
        loader.getLoadingStates().put(position, true);
        if (isViewAttached()) {
            getView().onPhotoLoadStarted(position);
        }
        try {
            String requestUrl = url;
            if (maxWidth > -1 || maxHeight > -1) {
                Uri photoUri = Uri.parse(url);
                // HttpUrl.get throws IllegalArgumentException for a malformed base URL, which the
                // catch below also takes.
                HttpUrl.Builder builder = HttpUrl.get(imageScalerBaseUrl).newBuilder()
                        .addPathSegment("imagescaler")
                        .addQueryParameter("quality", "80")
                        .addQueryParameter("file", photoUri.getPath())
                        .addQueryParameter("server", photoUri.getHost());
                if (maxWidth > 0) {
                    builder.addQueryParameter("w", String.valueOf(maxWidth));
                }
                if (maxHeight > 0) {
                    builder.addQueryParameter("h", String.valueOf(maxHeight));
                }
                requestUrl = builder.build().toString();
            }
            // Request.Builder.url throws IllegalArgumentException for an unparseable requestUrl.
            loader.getClient().newCall(new Request.Builder().url(requestUrl).build())
                    .enqueue(new PhotoLoadCallback(requestUrl, loader, position));
        } catch (IllegalArgumentException e) {
            // No request can be made from a malformed URL: the page fails for good.
            loader.getStatuses().put(position, Status.UNRECOVERABLE_ERROR);
            loader.setLoading(position, false);
        }
    }

    /**
     * The bitmap is dropped when no view is attached.
     */
    @Override public void onImageLoaded(Bitmap bitmap, int position) {
        if (isViewAttached()) {
            getView().onPhotoLoadFinished(bitmap, position);
        }
    }

    /** The old gallery follows its pages itself. */
    @Override public void onPageChanged(int position) {
    }

    /** A load has ended; a failed one is reported, a photo arrives through onImageLoaded. */
    @Override public void onPageReset(int position) {
        if (hasPhotoError(position) && isViewAttached()) {
            getView().onPhotoError(position);
        }
    }
}
