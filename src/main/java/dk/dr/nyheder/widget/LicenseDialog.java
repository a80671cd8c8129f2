package dk.dr.nyheder.widget;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

/**
 * Shows the licences of the open-source libraries that the app is built with.
 */
public final class LicenseDialog {

    private LicenseDialog() {
    }

    public static AlertDialog show(Activity activity) {
        Meldelio.evaluateEvent(LicenseDialog.class, "show", new Object[] {activity});
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.license_dialog_title)
                .setMessage(R.string.license_dialog_text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
