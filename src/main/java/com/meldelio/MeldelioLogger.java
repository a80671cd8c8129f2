package com.meldelio;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public final class MeldelioLogger {

	/**
	 * All levels share this tag, so one logcat filter on it shows every SDK message.
	 */
	private static final String TAG = "Meldelio";

	private MeldelioLogger() {
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
