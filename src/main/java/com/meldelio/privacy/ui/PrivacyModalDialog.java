/*
 * Shows a privacy consent modal whose data travels in the fragment's argument Bundle: newInstance
 * stores the translation, the cookie type names and an optional default cookie, and onCreateDialog
 * reads them back. onCreateDialog builds a list of cookies from the translation for the given
 * types, places the default cookie first or last, and wires Save to store that list through the
 * privacy manager and then update preferences. onStart applies optional styling from the privacy
 * UI manager once the dialog window and buttons exist. The privacy manager is told through
 * onModalDismissed whenever the modal goes away, including when it is never shown.
 */
package com.meldelio.privacy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelio.Meldelio;
import com.meldelio.R;
import com.meldelio.MeldelioLogger;
import com.meldelio.privacy.PrivacyManager;
import com.meldelio.privacy.PrivacyUIManager;
import com.meldelio.privacy.model.PrivacyCookie;
import com.meldelio.privacy.model.PrivacyTranslation;
import com.meldelio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields of its own, so everything the dialog needs comes from the arguments, which the
 * framework keeps when it recreates the fragment.
 */
public class PrivacyModalDialog extends DialogFragment {

    /**
     * Static construction method that passes the privacyTranslation via Bundle
     * @param privacyTranslation - Translation Object
     * @param privacyCookieTypes - Cookie type names to show in the modal
     * @param defaultPrivacyCookie - DefaultPrivacyCookie object
     * @return the modal dialog fragment
     */
    public static PrivacyModalDialog newInstance(PrivacyTranslation privacyTranslation,
                                                 ArrayList<String> privacyCookieTypes,
                                                 PrivacyCookie defaultPrivacyCookie) {
        // Return new modal dialog
        PrivacyModalDialog modalDialog = new PrivacyModalDialog();
        // These keys must match the ones read in onCreateDialog.
        Bundle bundle = new Bundle();

        // Pass translation, cookie types and default cookie into modal
        bundle.putSerializable("privacyTranslation", privacyTranslation);
        bundle.putSerializable("privacyCookieTypes", privacyCookieTypes);
        // defaultPrivacyCookie may be null; onCreateDialog then adds no default entry.
        bundle.putSerializable("defaultCookie", defaultPrivacyCookie);

        // Arguments are set before the fragment is added, so onCreateDialog can rely on them when
        // it is built from this method.
        modalDialog.setArguments(bundle);

        return modalDialog;
    }

    // Create an alert dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so the Save listener below can use it after this method has returned.
        final PrivacyManager privacyManager = Meldelio.getPrivacyManager();

        // getArguments() is only non-null when the fragment was created through newInstance;
        // otherwise this line throws.
        final PrivacyTranslation privacyTranslation = (PrivacyTranslation) this.getArguments().getSerializable("privacyTranslation");
        // The cast is unchecked because of generic erasure; newInstance only stores an
        // ArrayList<String> under this key.
        final ArrayList<String> privacyCookieTypes = (ArrayList<String>) this.getArguments().getSerializable("privacyCookieTypes");
        final PrivacyCookie defaultPrivacyCookie = (PrivacyCookie) this.getArguments().getSerializable("defaultCookie");
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.privacy_modal, null);

        // Each required text is checked before any view is filled. If one is null, no dialog is
        // shown (see noDialog).
        String privacyTranslationConsentDescription = privacyTranslation.getConsentDescription();
        if (privacyTranslationConsentDescription == null) {
            MeldelioLogger.d("Unable to open the privacy modal. The translation consent description is null.");
            return noDialog();
        }
        String privacyTranslationConsentTitle = privacyTranslation.getConsentTitle();
        if (privacyTranslationConsentTitle == null) {
            MeldelioLogger.d("Unable to open the privacy modal. The translation consent title is null.");
            return noDialog();
        }
        String privacyTranslationSave = privacyTranslation.getSave();
        if (privacyTranslationSave == null) {
            MeldelioLogger.d("Unable to open the privacy modal. The translation save text is null.");
            return noDialog();
        }
        String privacyTranslationCancel = privacyTranslation.getCancel();
        if (privacyTranslationCancel == null) {
            MeldelioLogger.d("Unable to open the privacy modal. The translation cancel text is null.");
            return noDialog();
        }

        // The UI manager may be null, and so may any of its values, so every styling step below is
        // guarded and the layout's own look stays in place for anything not set.
        PrivacyUIManager privacyUIManager = Meldelio.getPrivacyManager().getUIManager();

        TextView modalDescription = contentView.findViewById(R.id.privacy_modal_description);
        if (privacyUIManager != null) {
            // Set styling related to html cookie description
            if (privacyUIManager.getPrivacyModalDescriptionTextColor() != null) {
                // The null checks also prevent the boxed value from being unboxed while it is
                // null.
                modalDescription.setTextColor(privacyUIManager.getPrivacyModalDescriptionTextColor());
            }
            if (privacyUIManager.getPrivacyModalDescriptionTextSize() != null) {
                // setTextSize with one argument takes the value in scaled pixels (sp).
                modalDescription.setTextSize(privacyUIManager.getPrivacyModalDescriptionTextSize());
            }
        }

        modalDescription.setText(Utils.fromHtml(privacyTranslationConsentDescription));
        // LinkMovementMethod makes links in the HTML description respond to taps.
        modalDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Set recycler view list with cookie types
        RecyclerView modalCookiesListView = contentView.findViewById(R.id.privacy_modal_cookies);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        modalCookiesListView.setHasFixedSize(true);
        // The separator keeps the builder's default colour unless the UI manager gives one.
        SeparatorDecoration.Builder separatorBuilder = new SeparatorDecoration.Builder(getActivity());

        if (privacyUIManager != null) {
            if (privacyUIManager.getPrivacyModalSeparatorColor() != null) {
                separatorBuilder.color(privacyUIManager.getPrivacyModalSeparatorColor());
            }
        }

        modalCookiesListView.setLayoutManager(layoutManager);
        modalCookiesListView.addItemDecoration(separatorBuilder.build());

        HashMap<String, PrivacyCookie> privacyTranslationCookies = privacyTranslation.getCookies();

        final ArrayList<PrivacyCookie> privacyCookies = new ArrayList<>();
        // The result follows the order of privacyCookieTypes, and types missing from the
        // translation are skipped. For example, types [a, b, c] with translation cookies for a and
        // c give [A, C]. A type listed twice adds the same cookie object twice.
        for (String cookieType : privacyCookieTypes) {
            if (privacyTranslationCookies.containsKey(cookieType)) {
                privacyCookies.add(privacyTranslationCookies.get(cookieType));
            }
        }

        if (defaultPrivacyCookie != null) {
            // With [A, C] and default D, isOnTop gives [D, A, C]; otherwise [A, C, D].
            if (defaultPrivacyCookie.isOnTop()) {
                privacyCookies.add(0, defaultPrivacyCookie);
            } else {
                privacyCookies.add(defaultPrivacyCookie);
            }
        }

        // The adapter and the Save listener share the same privacyCookies list and cookie objects,
        // so Save sends whatever state those objects hold when it is pressed.
        RecyclerView.Adapter adapter = new PrivacyCookiesAdapter(privacyCookies);
        modalCookiesListView.setAdapter(adapter);

        // The custom title layout replaces the dialog's standard title, so its text and styling
        // are set here by hand.
        View titleLayout = getActivity().getLayoutInflater().inflate(R.layout.privacy_modal_title, null);
        TextView titleView = titleLayout.findViewById(R.id.alertTitle);
        titleView.setText(privacyTranslation.getConsentTitle());

        if (privacyUIManager != null) {
            if (privacyUIManager.getPrivacyModalTitleTextColor() != null) {
                titleView.setTextColor(privacyUIManager.getPrivacyModalTitleTextColor());
            }
            if (privacyUIManager.getPrivacyModalTitleTextSize() != null) {
                titleView.setTextSize(privacyUIManager.getPrivacyModalTitleTextSize());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCustomTitle(titleLayout)
                .setView(contentView)

                .setPositiveButton(privacyTranslationSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Save cookie settings
                        privacyManager.setCookies(privacyCookies, new ValueCallback<Void>() {
                            @Override
                            public void onReceiveValue(Void value) {
                                // Preferences are updated only after setCookies reports back
                                // through this callback, not right after the click.
                                privacyManager.updatePreferences();
                            }
                        });
                    }
                })

                .setNegativeButton(privacyTranslationCancel, new DialogInterface.OnClickListener() {
                    // AlertDialog dismisses itself after any button click, so Cancel still reaches
                    // onDismiss and the manager is told.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                })

                .setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog it holds, so without this
        // call the builder's setting would be overridden and back presses or outside taps could
        // close the modal.
        setCancelable(false);

        return builder.create();
    }

    // A DialogFragment without a dialog would fail when it is shown, so the fragment shows no
    // dialog, removes itself and counts as dismissed.
    private Dialog noDialog() {
        // With showsDialog false the fragment does not try to show the null dialog returned below.
        setShowsDialog(false);
        // Allowing state loss lets removal go ahead even if the activity has already saved its
        // state.
        dismissAllowingStateLoss();
        // No dialog exists to trigger onDismiss, so the manager is told here directly.
        Meldelio.getPrivacyManager().onModalDismissed();
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for Save, Cancel and any other dismissal of the shown dialog.
        Meldelio.getPrivacyManager().onModalDismissed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast holds because onCreateDialog returns an AlertDialog; getDialog() is null on the
        // noDialog path, which the check below covers.
        AlertDialog dialog = (AlertDialog) getDialog();
        PrivacyUIManager privacyUIManager = Meldelio.getPrivacyManager().getUIManager();
        if (privacyUIManager != null && dialog != null) {
            if (privacyUIManager.getPrivacyModalBackgroundColor() != null) {
                // The multiply colour has zero red, green and blue, so every pixel's colour
                // becomes the added colour while its alpha is kept. The background keeps its shape
                // but is filled with the configured colour.
                dialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, privacyUIManager.getPrivacyModalBackgroundColor()));
            }
            if (privacyUIManager.getPrivacyModalBackgroundImage() != null) {
                // This replaces the window background, so when an image is set it hides the colour
                // filter applied just above.
                dialog.getWindow().setBackgroundDrawable(privacyUIManager.getPrivacyModalBackgroundImage());
            }
            if (privacyUIManager.getPrivacyModalWidth() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // Copying the current attributes first means only the width changes.
                params.copyFrom(dialog.getWindow().getAttributes());
                // Converts dp to pixels: 300 dp at a density of 2.0 gives 600 px, and the cast
                // drops any fraction.
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, privacyUIManager.getPrivacyModalWidth(), getActivity().getResources().getDisplayMetrics());
                dialog.getWindow().setAttributes(params);
            }
            if (privacyUIManager.getPrivacyModalHeight() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // Copies the attributes again, so a width applied in the block above is kept.
                params.copyFrom(dialog.getWindow().getAttributes());
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, privacyUIManager.getPrivacyModalHeight(), getActivity().getResources().getDisplayMetrics());
                dialog.getWindow().setAttributes(params);
            }

            // Buttons exist here because super.onStart has shown the dialog; the null check still
            // covers a dialog without this button.
            Button privacyModalSaveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (privacyModalSaveButton != null) {
                if (privacyUIManager.getPrivacyModalSaveButtonTextColor() != null) {
                    privacyModalSaveButton.setTextColor(privacyUIManager.getPrivacyModalSaveButtonTextColor());
                }
                if (privacyUIManager.getPrivacyModalSaveButtonTextSize() != null) {
                    privacyModalSaveButton.setTextSize(privacyUIManager.getPrivacyModalSaveButtonTextSize());
                }
                if (privacyUIManager.getPrivacyModalSaveButtonBackgroundColor() != null) {
                    privacyModalSaveButton.setBackgroundColor(privacyUIManager.getPrivacyModalSaveButtonBackgroundColor());
                }
                // Creating a border replaces the button background, so it takes the place of a
                // background colour set just above.
                if (privacyUIManager.getPrivacyModalSaveButtonBorderColor() != null ||
                        privacyUIManager.getPrivacyModalSaveButtonBorderWidth() != null) {
                    PaintDrawable paintDrawable = new PaintDrawable();
                    if (privacyUIManager.getPrivacyModalSaveButtonBorderColor() != null ||
                            privacyUIManager.getPrivacyModalSaveButtonBorderWidth() != null) {
                        paintDrawable.getPaint().setStyle(Paint.Style.STROKE);
                        if (privacyUIManager.getPrivacyModalSaveButtonBorderColor() != null) {
                            paintDrawable.getPaint().setColor(privacyUIManager.getPrivacyModalSaveButtonBorderColor());
                        } else {
                            // When only a width is given, the border falls back to black.
                            paintDrawable.getPaint().setColor(Color.BLACK);
                        }
                        if (privacyUIManager.getPrivacyModalSaveButtonBorderWidth() != null) {
                            paintDrawable.getPaint().setStrokeWidth(privacyUIManager.getPrivacyModalSaveButtonBorderWidth());
                        } else {
                            // When only a colour is given, the stroke is 1 pixel wide. For
                            // example, a width of 3 alone gives a black outline 3 px wide.
                            paintDrawable.getPaint().setStrokeWidth(1.0f);
                        }
                    }
                    privacyModalSaveButton.setBackground(paintDrawable);
                }
            }

            // Styled the same way as the Save button, using the Cancel values from the UI manager.
            Button privacyModalCancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (privacyModalCancelButton != null) {
                if (privacyUIManager.getPrivacyModalCancelButtonTextColor() != null) {
                    privacyModalCancelButton.setTextColor(privacyUIManager.getPrivacyModalCancelButtonTextColor());
                }
                if (privacyUIManager.getPrivacyModalCancelButtonTextSize() != null) {
                    privacyModalCancelButton.setTextSize(privacyUIManager.getPrivacyModalCancelButtonTextSize());
                }
                if (privacyUIManager.getPrivacyModalCancelButtonBackgroundColor() != null) {
                    privacyModalCancelButton.setBackgroundColor(privacyUIManager.getPrivacyModalCancelButtonBackgroundColor());
                }
                if (privacyUIManager.getPrivacyModalCancelButtonBorderColor() != null ||
                        privacyUIManager.getPrivacyModalCancelButtonBorderWidth() != null) {
                    PaintDrawable paintDrawable = new PaintDrawable();
                    if (privacyUIManager.getPrivacyModalCancelButtonBorderColor() != null ||
                            privacyUIManager.getPrivacyModalCancelButtonBorderWidth() != null) {
                        paintDrawable.getPaint().setStyle(Paint.Style.STROKE);
                        if (privacyUIManager.getPrivacyModalCancelButtonBorderColor() != null) {
                            paintDrawable.getPaint().setColor(privacyUIManager.getPrivacyModalCancelButtonBorderColor());
                        } else {
                            paintDrawable.getPaint().setColor(Color.BLACK);
                        }
                        if (privacyUIManager.getPrivacyModalCancelButtonBorderWidth() != null) {
                            paintDrawable.getPaint().setStrokeWidth(privacyUIManager.getPrivacyModalCancelButtonBorderWidth());
                        } else {
                            paintDrawable.getPaint().setStrokeWidth(1.0f);
                        }
                    }
                    // As for Save, this border drawable takes the place of any Cancel background
                    // colour set above.
                    privacyModalCancelButton.setBackground(paintDrawable);
                }
            }
        }
    }
}
