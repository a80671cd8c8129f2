package com.meldelio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Plays the tag container page in the SDK's WebView (Robolectric runs no JavaScript): it keeps
 * every script the SDK evaluates and answers them as the page would.
 */
@Implements(WebView.class)
public class TagContainerPage extends ShadowWebView {

	public static TagContainerPage page;
	public static final List<String> evaluated = new ArrayList<>();
	private static final List<Object[]> unanswered = new ArrayList<>();

	@Implementation
	@Override
	protected void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		page = this;
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		super.evaluateJavascript(script, callback);
		evaluated.add(script);
		unanswered.add(new Object[]{script, callback});
	}

	/** A fresh SDK (its state is static) and an empty page. */
	public static void startOver() throws Exception {
		Constructor<Meldelio> constructor = Meldelio.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = Meldelio.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
		page = null;
		evaluated.clear();
		unanswered.clear();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page has loaded and its JavaScript is ready. */
	public static void ready() {
		page.getWebViewClient().onPageFinished(null, page.getLastLoadedUrl());
		idle();
	}

	/** Answers every script, including those its answers lead to, with the page's result (JSON text). */
	@SuppressWarnings("unchecked")
	public static void answer(Function<String, String> result) {
		idle();
		while (!unanswered.isEmpty()) {
			Object[] call = unanswered.remove(0);
			((ValueCallback<String>) call[1]).onReceiveValue(result.apply((String) call[0]));
			idle();
		}
	}
}
