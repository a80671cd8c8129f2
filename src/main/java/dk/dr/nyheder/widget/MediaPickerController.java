package dk.dr.nyheder.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.meldelio.Meldelio;

/**
 * Opens the system picker for an image or a video and hands the picked one to its listener. The picker's answer
 * reaches the activity, which passes it on through handleActivityResult.
 */
public class MediaPickerController {

    public interface Listener {
        void onImageSelected(Uri imageUri);

        void onVideoSelected(Uri videoUri);
    }

    private static final int REQUEST_PICK_MEDIA = 1212;

    private final Activity activity;
    private Listener listener;

    public MediaPickerController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        Meldelio.evaluateEvent(this, "setListener", new Object[] {listener});
        this.listener = listener;
    }

    public void pickMedia() {
        Meldelio.evaluateEvent(this, "pickMedia", null);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_MEDIA);
    }

    /**
     * A picked video goes to onVideoSelected, anything else to onImageSelected; other requests and a cancelled
     * pick are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Meldelio.evaluateEvent(this, "handleActivityResult", new Object[] {new Integer(requestCode), new Integer(resultCode), data});
        if (requestCode != REQUEST_PICK_MEDIA || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || listener == null) {
            return;
        }
        Uri uri = data.getData();
        String mimeType = activity.getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        if (mimeType != null && mimeType.startsWith("video/")) {
            listener.onVideoSelected(uri);
        } else {
            listener.onImageSelected(uri);
        }
    }
}
