package com.meldelio;

import android.webkit.ValueCallback;

import com.google.gson.Gson;

/**
 * A script for the tag container page and what to do with its result. The page answers through
 * WebView.evaluateJavascript, whose result is JSON text on the main thread; it is turned into the
 * caller's type: JS null or undefined, and a script that throws, give null; a String is the raw
 * JSON text (a JS string keeps its quotes); any other type is read with Gson.
 */
public class JavascriptCall<T> implements ValueCallback<String> {

	/**
	 * One shared instance, because Gson is thread-safe once built.
	 */
	private static final Gson GSON = new Gson();

	private final String mScript;
	private final Class<T> mResultType;
	private final ValueCallback<T> mCallback;
	private final boolean mRunBeforeReady;

	/**
	 * @param script         JavaScript to evaluate in the tag container page
	 * @param resultType     type the result is turned into
	 * @param callback       receives the result; may be null
	 * @param runBeforeReady true to evaluate it at once, false to wait until the page's JavaScript is ready
	 */
	public JavascriptCall(String script, Class<T> resultType, ValueCallback<T> callback, boolean runBeforeReady) {
		mScript = script;
		mResultType = resultType;
		mCallback = callback;
		mRunBeforeReady = runBeforeReady;
	}

	public JavascriptCall(String script, Class<T> resultType, ValueCallback<T> callback) {
		this(script, resultType, callback, false);
	}

	public String getScript() {
		return mScript;
	}

	public boolean runsBeforeReady() {
		return mRunBeforeReady;
	}

	@Override
	public void onReceiveValue(String result) {
		// Without a callback, the result is dropped unconverted.
		if (mCallback != null) {
			mCallback.onReceiveValue(convert(result));
		}
	}

	private T convert(String result) {
		// Void callers get null whatever the script returned; "null" also covers a script that
		// threw, since evaluateJavascript reports that as null.
		if (result == null || "null".equals(result) || "undefined".equals(result) || mResultType == Void.class) {
			return null;
		}
		if (mResultType == String.class) {
			return mResultType.cast(result);
		}
		try {
			// Any RuntimeException is caught, so a result of the wrong shape is logged and gives
			// null rather than crashing the main thread.
			return GSON.fromJson(result, mResultType);
		} catch (RuntimeException e) {
			MeldelioLogger.error(String.format("Unable to read the result of %s as %s.", mScript, mResultType.getSimpleName()), e);
			return null;
		}
	}
}
