/*
 * Settings screen with push-notification options in a list, two auto-play switches, the app
 * version, a licence dialog and a contact link. onCreate binds the views, prepares the list and
 * asks the presenter to load settings. The presenter answers through updateSettings and
 * updateAppVersion, and the activity keeps the auto-play items it receives as shared state that
 * the switch handlers change in place. Each resume re-checks push availability, and
 * updatePushAvailable shows or hides an error row with a fix button. On pause, the adapter's items
 * and both auto-play items go back to the presenter to be saved.
 */
package dk.dr.nyheder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.meldelio.Meldelio;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.adapter.SettingsAdapter;
import dk.dr.nyheder.mvp.presenter.SettingsPresenter;
import dk.dr.nyheder.mvp.view.SettingsView;
import dk.dr.nyheder.mvp.view.SettingsView.PushStatus;
import dk.dr.nyheder.util.ContactIntents;
import dk.dr.nyheder.widget.LicenseDialog;

import java.util.List;

import news.client.core.ui.items.SettingsItem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends the raw MvpActivity, so getPresenter is untyped. Each call casts it to
 * SettingsPresenter, which createPresenter must therefore return.
 */
public class SettingsActivity extends MvpActivity implements SettingsView {

    @BindView(R.id.settingsTitleTextView)  TextView settingsTitleTextView;
    @BindView(R.id.pushSettingsRecyclerView)   RecyclerView pushRecyclerView;
    @BindView(R.id.pushErrorItem)              View pushErrorItem;
    @BindView(R.id.pushErrorTextView)          TextView pushErrorTextView;
    @BindView(R.id.pushErrorFixButton)         Button pushErrorButton;
    @BindView(R.id.autoPlaySwitch)             SwitchCompat autoPlaySwitch;
    @BindView(R.id.autoPlayMobileNetItem)      ViewGroup autoPlayMobileNetItem;
    @BindView(R.id.autoPlayMobileNetSwitch)    SwitchCompat autoPlayMobileNetSwitch;
    @BindView(R.id.versionTextView)            TextView versionTextView;
    @BindView(R.id.contactButton)              Button contactButton;

    /**
     * Rebuilt on each updateSettings call and null until the first one; updatePushAvailable allows
     * for that null.
     */
    private SettingsAdapter settingsAdapter;
    /**
     * The very objects passed to updateSettings. The switch handlers set their enabled flags, and
     * saveSettings hands them back.
     */
    private SettingsItem autoPlayItem;
    private SettingsItem autoPlayMobileNetSettingItem;

    @Override public MvpPresenter createPresenter() {
        Meldelio.evaluateEvent(this, "createPresenter", null);
        return createSettingsPresenter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_old);

        // Binding must come first, because setupPushSettings and the presenter's callbacks write
        // to the bound views.
        ButterKnife.bind(this);
        setupPushSettings();
        setupScreenRotation();

        ((SettingsPresenter) getPresenter()).loadSettings();
    }

    @Override protected void onResume() {
        // Availability is checked on every resume, so a change made in system settings while away
        // shows up on return.
        super.onResume();
        ((SettingsPresenter) getPresenter()).checkPushAvailability(this);
    }

    /**
     * Edits are saved each time the screen leaves the foreground, including after finish.
     */
    @Override protected void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Request code 1 is used by both fix actions in updatePushAvailable: the Play services error
     * dialog and the app details screen. Only RESULT_OK triggers a new availability check.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // back from the system's app details screen
        if (resultCode == RESULT_OK && requestCode == 1) {
            ((SettingsPresenter) getPresenter()).checkPushAvailability(this);
        }
    }

    /**
     * Calligraphy wraps the base context so its font handling applies to every view this activity
     * inflates.
     */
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
        // The Handler is created on the main thread that delivers the click, so finish runs there
        // 200 ms after the tap.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                Meldelio.evaluateEvent(this, "run", null);
                finish();
            }
        }, 200L);
    }

    /**
     * Both the logo and the back button end here. overridePendingTransition must follow
     * super.finish to set the closing slide.
     */
    @Override public void finish() {
        Meldelio.evaluateEvent(this, "finish", null);
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void setupPushSettings() {
        Meldelio.evaluateEvent(this, "setupPushSettings", null);
        pushRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pushRecyclerView.setHasFixedSize(true);
    }

    private void setupScreenRotation() {
        Meldelio.evaluateEvent(this, "setupScreenRotation", null);
        // The bool can differ by resource qualifier, so portrait is forced only where it is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override public void updateAppVersion(String versionName) {
        Meldelio.evaluateEvent(this, "updateAppVersion", new Object[]{versionName});
        versionTextView.setText(getString(R.string.settings_item_version, versionName));
    }

    @Override public void updateSettings(List<SettingsItem> pushSettings, SettingsItem autoPlay, SettingsItem autoPlayMobileNet) {
        Meldelio.evaluateEvent(this, "updateSettings", new Object[]{pushSettings, autoPlay, autoPlayMobileNet});
        settingsAdapter = new SettingsAdapter(pushSettings);
        pushRecyclerView.setAdapter(settingsAdapter);

        // The items are assigned before setChecked because setChecked fires the checked-change
        // handlers when the state changes, and those handlers write into the items.
        autoPlayItem = autoPlay;
        autoPlayMobileNetSettingItem = autoPlayMobileNet;
        autoPlaySwitch.setChecked(autoPlayItem.isEnabled());
        autoPlayMobileNetSwitch.setChecked(autoPlayMobileNetSettingItem.isEnabled());
        // Called directly because setChecked fires no handler when the switch already has that
        // state.
        updateAutoPlayNetItemVisibility();
    }

    @Override public void updatePushAvailable(PushStatus status) {
        Meldelio.evaluateEvent(this, "updatePushAvailable", new Object[]{status});
        // Any status but AVAILABLE shows the error row and marks the push items unavailable. A
        // null adapter means the settings have not arrived yet.
        boolean isAvailable = status == PushStatus.AVAILABLE;
        pushErrorItem.setVisibility(isAvailable? View.GONE: View.VISIBLE);

        if (settingsAdapter != null) {
            settingsAdapter.setItemsAvailable(isAvailable);
        }

        // Only these two statuses set the message and the button action. Any other unavailable
        // status keeps whatever text and listener the row last had.
        if (status == PushStatus.GOOGLE_PLAY_SERVICES_FAILURE) {
            pushErrorTextView.setText(R.string.settings_push_error_google_play_services);
            pushErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Meldelio.evaluateEvent(this, "onClick", new Object[]{view});
                    // Shows Google's resolution dialog for the current Play services error code;
                    // its result returns with request code 1.
                    GoogleApiAvailability.getInstance().getErrorDialog(SettingsActivity.this,
                            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SettingsActivity.this), 1).show();
                }
            });
        } else if (status == PushStatus.DISABLED_IN_SYSTEM_SETTINGS) {
            pushErrorTextView.setText(R.string.settings_push_error_disabled_in_settings);
            pushErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Meldelio.evaluateEvent(this, "onClick", new Object[]{view});
                    // Opens this app's page in system settings; the return goes to
                    // onActivityResult with request code 1.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Passes the adapter's current items and the two auto-play items, which carry the latest
     * switch states.
     */
    private void saveSettings() {
        Meldelio.evaluateEvent(this, "saveSettings", null);
        ((SettingsPresenter) getPresenter()).saveSettings(
                settingsAdapter.getItems(),
                autoPlayItem,
                autoPlayMobileNetSettingItem
        );
    }

    public SettingsPresenter createSettingsPresenter() {
        return new SettingsPresenter(getApplication());
    }

    @OnClick(R.id.autoPlayItem)
    public void autoPlayItemClicked() {
        Meldelio.evaluateEvent(this, "autoPlayItemClicked", null);
        // Toggling fires autoPlaySwitchToggled, so a row tap and a direct switch tap take the same
        // path.
        autoPlaySwitch.toggle();
    }

    @OnClick(R.id.licenseDialogItem)
    public void licenseDialogItemClicked() {
        Meldelio.evaluateEvent(this, "licenseDialogItemClicked", null);
        LicenseDialog.show(this);
    }

    @OnCheckedChanged(R.id.autoPlaySwitch)
    public void autoPlaySwitchToggled() {
        Meldelio.evaluateEvent(this, "autoPlaySwitchToggled", null);
        autoPlayItem.setEnabled(autoPlaySwitch.isChecked());
        updateAutoPlayNetItemVisibility();
    }

    @OnClick(R.id.autoPlayMobileNetItem)
    public void autoPlayMobileNetItemClicked() {
        Meldelio.evaluateEvent(this, "autoPlayMobileNetItemClicked", null);
        // Same pattern as the auto-play row: the toggle fires autoPlayMobileNetSwitchToggled.
        autoPlayMobileNetSwitch.toggle();
    }

    @OnCheckedChanged(R.id.autoPlayMobileNetSwitch)
    public void autoPlayMobileNetSwitchToggled() {
        Meldelio.evaluateEvent(this, "autoPlayMobileNetSwitchToggled", null);
        autoPlayMobileNetSettingItem.setEnabled(autoPlayMobileNetSwitch.isChecked());
    }

    private void updateAutoPlayNetItemVisibility() {
        Meldelio.evaluateEvent(this, "updateAutoPlayNetSettingsAvailable", null);
        // The mobile-network row shows only while auto-play is on. Hiding it leaves its own switch
        // and item unchanged.
        boolean isVisible = autoPlayItem.isEnabled();
        autoPlayMobileNetItem.setVisibility(isVisible? View.VISIBLE: View.GONE);
    }

    @OnClick(R.id.contactButton)
    public void contactButtonClicked() {
        Meldelio.evaluateEvent(this, "contactButtonClicked", null);
        startActivity(ContactIntents.createContactIntent(this, getString(R.string.settings_contact_uri)));
        // This right-to-left slide is the reverse of the one finish uses.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
