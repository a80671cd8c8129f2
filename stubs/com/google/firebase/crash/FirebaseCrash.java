package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting (com.google.firebase.crash.FirebaseCrash), which is not
 * served here: a reported throwable goes to the device log instead of a crash server.
 */
public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        // Logged only, not uploaded as Firebase does.
        Log.e("FirebaseCrash", "Reported non-fatal", throwable);
    }
}
