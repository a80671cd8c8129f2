/*
 * Form for sending a tip: the user picks one recipient, enters a name, email and story, may attach
 * media, and submits. onCreate turns the presenter's recipient list into radio buttons and checks
 * the first one. On submit, validation checks for a chosen recipient, then for non-empty required
 * fields, then for a valid email format, and stops at the first failure with a toast. Valid input
 * goes to the presenter. The TipView callbacks then show a progress dialog and, on success, close
 * the screen, or on error show an alert.
 */
package dk.dr.nyheder.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.presenter.TipPresenter;
import dk.dr.nyheder.mvp.view.TipView;
import dk.dr.nyheder.util.DisplayUtils;
import dk.dr.nyheder.widget.MediaPickerView;

import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends the raw MvpActivity, so the presenter field is untyped and each use casts it to
 * TipPresenter.
 */
public class Tip1212Activity extends MvpActivity implements TipView {

    @BindView(R.id.scrollView)             ScrollView scrollView;
    @BindView(R.id.imageSelector)          MediaPickerView mediaSelector;
    @BindView(R.id.recipientOptionsRadioGroup)   RadioGroup recipientsRadioGroup;
    @BindView(R.id.nameEditText)           EditText nameEditText;
    @BindView(R.id.emailEditText)          EditText emailEditText;
    @BindView(R.id.storyEditText)          EditText storyEditText;

    /**
     * Checked in list order, so the first empty field is the one reported.
     */
    private List<EditText> requiredFields;
    /**
     * Replaced on each showProgressDialog call and null before the first one, which
     * hideProgressDialog allows for.
     */
    private ProgressDialog progressDialog;

    @Override public MvpPresenter createPresenter() {
        Meldelio.evaluateEvent(this, "createPresenter", null);
        return createTipPresenter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip1212);

        // Binding must precede setupRecipientOptions and the requiredFields list, because both
        // read the bound views.
        ButterKnife.bind(this);
        setupScreenRotation();
        setupRecipientOptions();

        // The order name, email, story decides which empty field a toast names when several are
        // empty.
        requiredFields = Arrays.asList(nameEditText, emailEditText, storyEditText);
        DisplayUtils.scrollOnFocus(storyEditText, scrollView);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed on with its request code; this class itself starts nothing for a
        // result.
        if (mediaSelector != null) {
            mediaSelector.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void attachBaseContext(Context newBase) {
        Meldelio.evaluateEvent(this, "attachBaseContext", new Object[]{newBase});
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The extra reaches the caller only if the caller started this screen for a result.
     */
    @OnClick({R.id.toolbarLogo})
    public void onClickToolbar() {
        Meldelio.evaluateEvent(this, "onClickToolbar", null);
        // ask the caller to show the front page and close this screen
        setResult(RESULT_OK, new Intent().putExtra("go_to_frontpage", true));
        finish();
    }

    @OnClick(R.id.backButton)
    public void onBackButtonClicked() {
        Meldelio.evaluateEvent(this, "onBackButtonClicked", null);
        // finish runs 200 ms after the click, on the main thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                Meldelio.evaluateEvent(this, "run", null);
                finish();
            }
        }, 200L);
    }

    @Override public void finish() {
        Meldelio.evaluateEvent(this, "finish", null);
        // overridePendingTransition must follow super.finish to set the closing slide.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void setupScreenRotation() {
        Meldelio.evaluateEvent(this, "setupScreenRotation", null);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setupRecipientOptions() {
        Meldelio.evaluateEvent(this, "setupRecipientOptions", null);
        // Recipients keep the presenter's order. Each becomes an unchecked RadioButton that the
        // group keeps mutually exclusive.
        List<String> recipients = ((TipPresenter) presenter).getRecipients();
        for (String recipient: recipients) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(recipient);

            recipientsRadioGroup.addView(radioButton);
        }

        // With an empty list no button is checked, so validateFields later rejects the form with
        // the no-recipient toast.
        int childCount = recipientsRadioGroup.getChildCount();
        if (childCount > 0) {
            RadioButton firstRadioButton = (RadioButton) recipientsRadioGroup.getChildAt(0);
            firstRadioButton.setChecked(true);
        }
    }

    /**
     * Returns the checked button's label, which is the string the presenter supplied, or null if
     * none is checked.
     */
    private String getSelectedRecipient() {
        Meldelio.evaluateEvent(this, "getSelectedRecipient", null);
        int childCount = recipientsRadioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton radioButton = (RadioButton) recipientsRadioGroup.getChildAt(i);

            if (radioButton.isChecked()) {
                return radioButton.getText().toString();
            }
        }

        return null;
    }

    @OnClick(R.id.submitTipButton)
    public void submitTipClicked() {
        Meldelio.evaluateEvent(this, "submitTipClicked", null);
        // On failure nothing is sent and the keyboard stays up; validateFields has already shown
        // its toast.
        if (validateFields()) {
            DisplayUtils.hideKeyboard(this);

            ((TipPresenter) presenter).submitTip(
                    getSelectedRecipient(),
                    nameEditText.getText().toString(),
                    emailEditText.getText().toString(),
                    storyEditText.getText().toString(),
                    mediaSelector.getSelectedMediaPath(),
                    mediaSelector.getSelectedMediaType()
            );
        }
    }

    /**
     * Returns at the first failed check, so each invalid submit shows exactly one toast.
     */
    private boolean validateFields() {
        Meldelio.evaluateEvent(this, "validateFields", null);
        if (getSelectedRecipient() == null) {
            Toast.makeText(this, R.string.tip_validation_error_no_recipient, Toast.LENGTH_SHORT).show();
            return false;
        }

        // validate non-empty fields
        for (EditText editText: requiredFields) {
            if (TextUtils.isEmpty(editText.getText())) {
                // Two getParent calls reach the TextInputLayout around the field, and its hint
                // names the field in the message. This relies on each required EditText sitting
                // one layout level inside its TextInputLayout.
                TextInputLayout inputLayout = (TextInputLayout) editText.getParent().getParent();

                Toast.makeText(this, getString(R.string.tip_validation_error_empty_field, inputLayout.getHint()), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // validate email field
        if (!isValidEmail(emailEditText.getText())) {
            // Reached only with a non-empty email, so this catches format errors; for example,
            // "name@" fails.
            Toast.makeText(this, R.string.tip_validation_error_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean isValidEmail(CharSequence target) {
        Meldelio.evaluateEvent(this, "isValidEmail", new Object[]{target});
        // matches() must cover the whole text, so an address with a trailing space fails.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public TipPresenter createTipPresenter() {
        return new TipPresenter(getApplication());
    }

    @Override public void showProgressDialog() {
        // A new dialog is built on each call and replaces the reference, so hideProgressDialog
        // reaches only the latest one.
        Meldelio.evaluateEvent(this, "showProgressDialog", null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.tip_progress_dialog_title));
        progressDialog.setMessage(getString(R.string.tip_progress_dialog_message));
        progressDialog.show();
    }

    // A dialog still showing when the form goes away would outlive its window.
    @Override protected void onDestroy() {
        // Runs before super.onDestroy so the dialog is dismissed while the activity is still in
        // place.
        hideProgressDialog();
        super.onDestroy();
    }

    public void hideProgressDialog() {
        Meldelio.evaluateEvent(this, "hideProgressDialog", null);
        // The null check covers the case where no submit has been made.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override public void onFormSubmitSuccess(String message) {
        Meldelio.evaluateEvent(this, "onFormSubmitSuccess", new Object[]{message});
        hideProgressDialog();
        // The toast is shown before finish, and it stays visible after the screen closes.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override public void onFormSubmitError(String message) {
        Meldelio.evaluateEvent(this, "onFormSubmitError", new Object[]{message});
        hideProgressDialog();
        // The form and its contents stay as they are so the user can retry. OK only dismisses the
        // alert.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip_error_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Meldelio.evaluateEvent(this, "onClick", new Object[]{dialog, new Integer(which)});
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
