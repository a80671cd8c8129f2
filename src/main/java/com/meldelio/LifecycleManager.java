/*
 * Registers itself for the application's activity callbacks and keeps a weak reference to the most
 * recently created or resumed activity, which getCurrentActivity returns. When tracking is on,
 * initialize first compares the stored version code to report an install or upgrade, then sends
 * the text of a leftover crash report file and deletes it, then reports the launch. A count of
 * started activities turns the first start into a foreground event and the drop back to zero into
 * a background event.
 */
package com.meldelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import com.meldelio.lifecycle.LifecycleTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the current one (for the privacy dialogs) and, when lifecycle
 * tracking is on, the app's launch, install or upgrade, a crash reported on the previous run,
 * foreground and background, and each activity shown.
 */
public class LifecycleManager extends BaseManager implements Application.ActivityLifecycleCallbacks {

	/**
	 * SharedPreferences file that keeps the last seen version code from one run to the next.
	 */
	private static final String PREFERENCES = "meldelio";
	private static final String KEY_VERSION_CODE = "versionCode";
	/**
	 * getFileStreamPath and openFileInput both resolve this name in the app's private files
	 * directory, so they refer to the same file.
	 */
	private static final String CRASH_FILE = "meldelio-crash";

	private final Application mApplication;
	private final boolean mTrackLifecycleEvents;
	private final LifecycleTracker mLifecycleTracker = new LifecycleTracker();
	/**
	 * Weak, so pointing at the current activity does not keep a destroyed one in memory; get may
	 * return null.
	 */
	private WeakReference<Activity> mCurrentActivity;
	/**
	 * Activities between onActivityStarted and onActivityStopped; 0 means no activity of the app
	 * is visible.
	 */
	private int mStartedActivities;

	public LifecycleManager(Activity activity, boolean trackLifecycleEvents) {
		mApplication = activity.getApplication();
		mTrackLifecycleEvents = trackLifecycleEvents;
		// The bootstrapping activity is current until another is created or resumed.
		mCurrentActivity = new WeakReference<>(activity);
	}

	@Override
	public void initialize() {
		// Registered whether or not tracking is on, so the current activity and the started count
		// are kept in both cases.
		mApplication.registerActivityLifecycleCallbacks(this);
		if (mTrackLifecycleEvents) {
			trackInstallOrUpgrade();
			trackCrashOfLastRun();
			mLifecycleTracker.trackAppLaunch();
		}
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity.get();
	}

	private void trackInstallOrUpgrade() {
		try {
			long versionCode = PackageInfoCompat.getLongVersionCode(
					mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0));
			SharedPreferences preferences = mApplication.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			// -1 means no version was ever stored. With stored 41 and current 42 an upgrade is
			// sent, with 42 and 42 nothing, and with the key missing an install.
			long lastVersionCode = preferences.getLong(KEY_VERSION_CODE, -1);
			if (lastVersionCode == -1) {
				mLifecycleTracker.trackAppInstall();
			} else if (lastVersionCode != versionCode) {
				mLifecycleTracker.trackAppUpgrade();
			}
			// Written on every run, so an install or an upgrade is reported only on the first run
			// that sees the new code.
			preferences.edit().putLong(KEY_VERSION_CODE, versionCode).apply();
		} catch (PackageManager.NameNotFoundException e) {
			MeldelioLogger.error("Unable to read the app version.", e);
		}
	}

	// The crash report sender stores the last report in a private file; it is sent once, then deleted.
	private void trackCrashOfLastRun() {
		File crashFile = mApplication.getFileStreamPath(CRASH_FILE);
		if (!crashFile.exists()) {
			return;
		}
		try (FileInputStream in = mApplication.openFileInput(CRASH_FILE)) {
			ByteArrayOutputStream report = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB chunks until read returns -1, so a report of any length is collected
			// whole before decoding.
			for (int count; (count = in.read(buffer)) != -1; ) {
				report.write(buffer, 0, count);
			}
			mLifecycleTracker.trackAppCrash(report.toString("UTF-8"));
		} catch (IOException e) {
			MeldelioLogger.error("Unable to read the crash report.", e);
		}
		// Runs after the try, also when reading failed, so the same file is not read again on a
		// later launch.
		crashFile.delete();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mCurrentActivity = new WeakReference<>(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mStartedActivities++;
		// Only the step from 0 to 1 counts. Going from activity A to B starts B before A stops, so
		// the count goes 1, 2, 1 and no event fires.
		if (mStartedActivities == 1 && mTrackLifecycleEvents) {
			mLifecycleTracker.trackAppForegrounded();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		mCurrentActivity = new WeakReference<>(activity);
		if (mTrackLifecycleEvents) {
			mLifecycleTracker.trackActivity(activity.getClass().getName());
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The guard keeps the count at 0 or above, so a stop without a counted start cannot fire a
		// background event.
		if (mStartedActivities > 0) {
			mStartedActivities--;
			if (mStartedActivities == 0 && mTrackLifecycleEvents) {
				mLifecycleTracker.trackAppBackgrounded();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Cleared only if the destroyed activity is still current; getCurrentActivity then returns
		// null until the next create or resume.
		if (mCurrentActivity.get() == activity) {
			mCurrentActivity = new WeakReference<>(null);
		}
	}
}
