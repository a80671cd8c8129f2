package com.meldelio.model.activity;

import android.app.Activity;

import com.meldelio.Meldelio;

/**
 * Called at the start of an instrumented activity's lifecycle methods; each call is a method
 * call event of that activity.
 */
public final class MeldelioActivityHandler {

	private MeldelioActivityHandler() {
	}

	public static void onLifecycleMethod(Activity activity, String methodName, Object[] args) {
		// Dropped unless the SDK is bootstrapped and method call opcodes are enabled.
		Meldelio.evaluateEvent(activity, methodName, args);
	}
}
