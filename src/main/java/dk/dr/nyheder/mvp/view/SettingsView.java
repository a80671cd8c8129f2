package dk.dr.nyheder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import news.client.core.ui.items.SettingsItem;

/**
 * The old settings screen as its presenter sees it: the stored settings, the app version and whether pushes can
 * be had.
 */
public interface SettingsView extends MvpView {

    /** Why pushes can or cannot be had. */
    enum PushStatus {
        AVAILABLE,
        GOOGLE_PLAY_SERVICES_FAILURE,
        DISABLED_IN_SYSTEM_SETTINGS
    }

    void updateAppVersion(String versionName);

    void updateSettings(List<SettingsItem> pushSettings, SettingsItem autoPlay, SettingsItem autoPlayMobileNet);

    /**
     * Gets the first reason that applies: missing Play services win over notifications being
     * turned off.
     */
    void updatePushAvailable(PushStatus status);
}
