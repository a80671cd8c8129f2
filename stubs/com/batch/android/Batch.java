package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Batch push SDK (com.batch.android.Batch), which is not served here. It keeps the
 * API key it is configured with, an installation id made on the first start and kept on the
 * device, the push token it is given and the user's tags; it receives and shows no pushes.
 */
public final class Batch {

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static void onStart(Activity activity) {
        if (config == null) {
            Log.w("Batch", "Batch started before setConfig; not starting");
            return;
        }
        User.load(activity.getApplicationContext());
    }

    /**
     * These are empty here. The Batch SDK uses these lifecycle calls, and in onNewIntent it
     * handles a push that opened the activity.
     */
    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Config {
        final String apiKey;

        public Config(String apiKey) {
            this.apiKey = apiKey;
        }
    }

    public static final class User {
        private static String installationId;

        /** This installation's tags, by collection, as saved through editor(). */
        static final Map<String, Set<String>> tagCollections = new HashMap<>();

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        /** Null until Batch has been started once. */
        public static synchronized String getInstallationID() {
            return installationId;
        }

        static synchronized void load(Context context) {
            if (installationId != null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("batch_standin", Context.MODE_PRIVATE);
            installationId = prefs.getString("installation_id", null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
                prefs.edit().putString("installation_id", installationId).apply();
            }
        }
    }

    public static final class Push {
        private static volatile String registrationToken;

        public static void setRegistrationToken(String token) {
            registrationToken = token;
        }

        public static String getRegistrationToken() {
            return registrationToken;
        }
    }
}
