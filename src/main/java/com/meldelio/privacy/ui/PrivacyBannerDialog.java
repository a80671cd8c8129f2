package com.meldelio.privacy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.meldelio.Meldelio;
import com.meldelio.MeldelioLogger;
import com.meldelio.privacy.model.PrivacyTranslation;
import com.meldelio.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyBannerDialog extends DialogFragment {

    /**
     * Create the PrivacyBannerDialog.
     *
     * @param privacyTranslation PrivacyTranslation containing information for the modal
     * @return PrivacyBannerDialog
     */
    public static PrivacyBannerDialog newInstance(PrivacyTranslation privacyTranslation) {
        PrivacyBannerDialog privacyBannerDialog = new PrivacyBannerDialog();

        /* Pass translations to the dialog */
        Bundle args = new Bundle();
        // The translation travels as a serializable argument so the dialog can be rebuilt from its
        // arguments after recreation.
        args.putSerializable("privacyTranslation", privacyTranslation);
        privacyBannerDialog.setArguments(args);

        return privacyBannerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Relies on newInstance having set the arguments; constructing the dialog any other way
        // leaves getArguments() null here.
        PrivacyTranslation translation = (PrivacyTranslation) getArguments().getSerializable("privacyTranslation");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // This pattern and logic define how the notification banner content is parsed
        // and turned into the action modal button. For example if notificationBannerContent is
        // "Here is some data {{click}} to manage settings." it will be changed to
        // "Here is some data click to manage settings."
        //
        // With "click" being a button that opens the privacy modal.
        Pattern pattern = Pattern.compile("\\{\\{(.*?)\\}\\}");
        String message = translation.getNotificationBannerContent();
        if (message == null) {
            MeldelioLogger.d("Unable to open the privacy banner. The translation content is null.");
            // The banner is skipped after logging: see noDialog.
            return noDialog();
        }

        String cancel = translation.getCancel();
        if (cancel == null) {
            MeldelioLogger.d("Unable to open the privacy banner. The translation cancel text is null.");
            return noDialog();
        }

        // Fallback label used when the content has no {{...}} placeholder.
        String action =  "PRIVACY SETTINGS";

        Matcher matcher = pattern.matcher(message);
        // Only the first placeholder is handled; any later {{...}} markers stay in the text as
        // written.
        if (matcher.find()) {
            String placeholder = matcher.group(0);

            // Replace the placeholder with its inner text
            action = placeholder.substring(2, placeholder.length() - 2).trim();
            // Pattern.quote makes the braces and any regex characters in the placeholder match
            // literally, and quoteReplacement keeps a $ or \ in its text as written.
            message = message.replaceFirst(Pattern.quote(placeholder), Matcher.quoteReplacement(action));
        }

        builder.setMessage(Utils.fromHtml(message)).setPositiveButton(action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Meldelio.getPrivacyManager().openModal();
                // The positive button opens the modal first and then reports the banner closed, so
                // both callbacks fire on this path.
                Meldelio.getPrivacyManager().onBannerClosed();
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                Meldelio.getPrivacyManager().onBannerClosed();
            }
        });

        // With cancellation off, back presses and outside touches cannot close the banner; only
        // the two buttons do. The fragment's flag is the one DialogFragment applies to the dialog.
        builder.setCancelable(false);
        setCancelable(false);

        return builder.create();
    }

    // A DialogFragment without a dialog would fail when it is shown, so the fragment shows no
    // dialog, removes itself and counts as dismissed.
    private Dialog noDialog() {
        setShowsDialog(false);
        dismissAllowingStateLoss();
        Meldelio.getPrivacyManager().onBannerDismissed();
        return null;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, after either button's onBannerClosed call.
        Meldelio.getPrivacyManager().onBannerDismissed();
    }
}
