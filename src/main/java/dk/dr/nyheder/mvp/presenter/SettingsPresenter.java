package dk.dr.nyheder.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import dk.dr.nyheder.mvp.view.SettingsView;
import dk.dr.nyheder.mvp.view.SettingsView.PushStatus;

import java.util.List;

import news.client.core.data.settings.NotificationSettings;
import news.client.core.data.settings.SettingsStore;
import news.client.core.ui.items.SettingsItem;

import timber.log.Timber;

/**
 * Loads and saves the old settings screen's push list and autoplay settings through the app's settings store, and
 * tells the screen the app version and whether pushes can be had.
 */
public class SettingsPresenter extends MvpBasePresenter<SettingsView> {

    private final Application application;
    private final SettingsStore settingsStore;

    public SettingsPresenter(Application application) {
        this.application = application;
        settingsStore = new SettingsStore(application);
    }

    public void loadSettings() {
        // Reads the store on the calling thread, even when no view is attached.
        NotificationSettings settings = settingsStore.load();
        if (isViewAttached()) {
            getView().updateSettings(settings.getPushSettings(), settings.getAutoPlaySettings(),
                    settings.getAutoPlayMobileNetSettings());
            getView().updateAppVersion(versionName());
        }
    }

    /** Pushes need Play services and notifications that the system settings allow. */
    public void checkPushAvailability(Context context) {
        PushStatus status = PushStatus.AVAILABLE;
        // Play services are checked first, so a device without them reports that even when
        // notifications are off as well.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            status = PushStatus.GOOGLE_PLAY_SERVICES_FAILURE;
        } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            status = PushStatus.DISABLED_IN_SYSTEM_SETTINGS;
        }
        if (isViewAttached()) {
            getView().updatePushAvailable(status);
        }
    }

    /** The news-pack list is not on this screen, so the store keeps it as it is. */
    public void saveSettings(List<SettingsItem> pushSettings, SettingsItem autoPlay, SettingsItem autoPlayMobileNet) {
        settingsStore.save(new NotificationSettings(pushSettings, null, autoPlay, autoPlayMobileNet));
    }

    private String versionName() {
        try {
            // Flags 0 ask only for the basic package info, which includes versionName.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "No package info for this app");
            // The screen then shows an empty version.
            return "";
        }
    }
}
