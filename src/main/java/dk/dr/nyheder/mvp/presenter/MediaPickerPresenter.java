/*
 * Turns a picked image or video URI into a local copy in the app's cache and a preview bitmap. A
 * pick goes through select: the content is copied to a file, then a preview is made. Images are
 * decoded at a reduced size and videos give one frame, and the result is fitted to the size the
 * view reports. Only a successful preview records the file path and type that the getters hand
 * out.
 */
package dk.dr.nyheder.mvp.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meldelio.Meldelio;

import dk.dr.nyheder.mvp.view.MediaPickerMvpView;
import dk.dr.nyheder.widget.MediaPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Keeps the picked image or video as a file in the cache, for the tip to send, and makes its preview scaled to fit
 * the picker's preview.
 */
public class MediaPickerPresenter extends MvpBasePresenter<MediaPickerMvpView> {

    private final Context context;
    private String selectedMediaPath;
    private MediaPickerView.MediaType selectedMediaType;

    public MediaPickerPresenter(Context context) {
        this.context = context;
    }

    public void onImageSelected(Uri imageUri) {
        Meldelio.evaluateEvent(this, "onImageSelected", new Object[] {imageUri});
        select(imageUri, MediaPickerView.MediaType.IMAGE);
    }

    public void onVideoSelected(Uri videoUri) {
        Meldelio.evaluateEvent(this, "onVideoSelected", new Object[] {videoUri});
        select(videoUri, MediaPickerView.MediaType.VIDEO);
    }

    /** Null until a medium has been picked. */
    public String getSelectedMediaPath() {
        Meldelio.evaluateEvent(this, "getSelectedMediaPath", null);
        return selectedMediaPath;
    }

    public MediaPickerView.MediaType getSelectedMediaType() {
        Meldelio.evaluateEvent(this, "getSelectedMediaType", null);
        return selectedMediaType;
    }

    /** A medium that can't be read or previewed leaves the previous choice in place. */
    private void select(Uri uri, MediaPickerView.MediaType type) {
        MediaPickerMvpView view = getView();
        if (view == null) {
            // Without a view there is no preview size to scale to and nowhere to report, so the
            // pick is dropped without a failure callback.
            return;
        }
        try {
            File file = copyToCache(uri);
            Rect size = view.getPreviewImageSize();
            // Images are decoded with the preview size in mind; a video frame comes at full size
            // and is shrunk only by scale.
            Bitmap preview = type == MediaPickerView.MediaType.IMAGE ? decodeImage(file, size) : decodeVideoFrame(file);
            if (preview != null) {
                selectedMediaPath = file.getPath();
                selectedMediaType = type;
                view.onPreviewImageReady(scale(preview, size));
                return;
            }
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Could not read the picked medium %s", uri);
        }
        view.onPreviewImageFail();
    }

    private File copyToCache(Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        // The extension comes from the MIME type when the resolver knows it, image/jpeg giving
        // jpg, and otherwise from the URI's text. TipPresenter later checks this same extension
        // against the service's allowed file types.
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        // Every pick is written to this one name per extension, so a later pick with the same
        // extension overwrites the earlier copy.
        File file = new File(context.getCacheDir(), "tip_media." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // The output file has already been created at this point, even when the resolver
            // yields no stream.
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    /** Decodes at the smallest power-of-two reduction that is still at least the preview's size. */
    private static Bitmap decodeImage(File file, Rect size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        // Example: a 4000x3000 image for a 500x400 preview doubles to 2 (2000x1500) and then to 4
        // (1000x750). It stops before 8, as 3000/8 = 375 is below 400, so it decodes at 1000x750.
        // An empty preview size keeps 1, a full decode. An undecodable file leaves the bounds at
        // -1, so the loop never runs and the null bitmap reports a failure.
        options.inSampleSize = 1;
        while (!size.isEmpty() && options.outWidth / (options.inSampleSize * 2) >= size.width()
                && options.outHeight / (options.inSampleSize * 2) >= size.height()) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static Bitmap decodeVideoFrame(File file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            return retriever.getFrameAtTime();
        } finally {
            // The retriever is released even when the file holds no usable video, because
            // setDataSource then throws.
            retriever.release();
        }
    }

    /** Fits the bitmap inside the preview's size, keeping its proportions; an unmeasured preview takes it as is. */
    private static Bitmap scale(Bitmap bitmap, Rect size) {
        if (size.isEmpty()) {
            return bitmap;
        }
        // Example: a 1000x750 bitmap in a 500x400 preview takes min(0.5, 0.533) = 0.5 and becomes
        // 500x375; a bitmap smaller than the preview gets a factor above 1 and is enlarged.
        float factor = Math.min((float) size.width() / bitmap.getWidth(), (float) size.height() / bitmap.getHeight());
        // The floor of 1 keeps a very thin bitmap from rounding to a zero side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }
}
