/*
 * Builds the SDK's WebView in initialize, with JavaScript and DOM storage on. It then loads either
 * the configured base HTML under a base URL or the page baseUrl/clientId/appId/mobile.html. Its
 * WebViewClient clears the ready flag when a page starts and sets it when the page finishes, then
 * notifies every registered listener, so listeners hear each reload too. evaluateJavascript needs
 * initialize to have run first. NativeBridge routes the page's two privacy methods to the
 * PrivacyManager and logs any other method name.
 */
package com.meldelio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelio.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the SDK's WebView, which holds the tag container page of this client and app. The page
 * reaches the SDK through the JavaScript interface "MeldelioNativeBridge"
 * (Bootstrapper.NativeBridge.call(method, json)).
 */
public class NetworkManager extends BaseManager {

	public static final String JAVASCRIPT_INTERFACE_NAME = "MeldelioNativeBridge";

	private final Context mContext;
	private final String mClientId;
	private final String mAppId;
	/**
	 * This class never removes a listener, so each one hears every later page finish.
	 */
	private final List<JavascriptReadyListener> mJavascriptReadyListeners = new ArrayList<>();
	private WebView mWebView;
	/**
	 * False from each page start until that page finishes; isJavascriptReady exposes it so callers
	 * can hold scripts back.
	 */
	private boolean mJavascriptReady;

	public NetworkManager(Context context, String clientId, String appId) {
		mContext = context;
		mClientId = clientId;
		mAppId = appId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initialize() {
		mWebView = new WebView(mContext);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A reload or navigation makes callers wait again until the new page finishes.
				mJavascriptReady = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mJavascriptReady = true;
				// Iterates over a copy, so a listener that registers another listener during the
				// callback does not break the loop.
				for (JavascriptReadyListener listener : new ArrayList<>(mJavascriptReadyListeners)) {
					listener.onJavascriptReady();
				}
			}
		});

		Settings settings = Meldelio.getSettings();
		// Before initialize mWebView is null, so addJavascriptInterface does nothing when called
		// then.
		if (settings.isJavascriptInterfaceNativeBridgeEnabled()) {
			addJavascriptInterface();
		}

		String baseUrl = settings.getTagContainerBaseUrl();
		if (baseUrl == null) {
			baseUrl = (settings.getFirstPartyDomain() != null) ? "https://" + settings.getFirstPartyDomain() + "/"
					: mContext.getString(R.string.meldelio_tag_container_base_url);
		}
		// With base HTML set, the client and app ids are not used in the page address.
		if (settings.getBaseHtml() != null) {
			mWebView.loadDataWithBaseURL(baseUrl, settings.getBaseHtml(), "text/html", "UTF-8", null);
		} else {
			mWebView.loadUrl(Uri.parse(baseUrl).buildUpon().appendPath(mClientId).appendPath(mAppId).appendPath("mobile.html").toString());
		}
	}

	public void addJavascriptInterface() {
		if (mWebView != null) {
			mWebView.addJavascriptInterface(new NativeBridge(), JAVASCRIPT_INTERFACE_NAME);
		}
	}

	public void removeJavascriptInterface() {
		if (mWebView != null) {
			mWebView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
		}
	}

	/**
	 * The listener is told each time the page's JavaScript becomes ready, at once if it already is.
	 */
	public void addJavascriptReadyListener(JavascriptReadyListener listener) {
		mJavascriptReadyListeners.add(listener);
		// A listener added after the page finished is called at once, so it does not wait for a
		// reload.
		if (mJavascriptReady) {
			listener.onJavascriptReady();
		}
	}

	public boolean isJavascriptReady() {
		return mJavascriptReady;
	}

	void evaluateJavascript(JavascriptCall<?> call) {
		// The call doubles as the ValueCallback that receives the script's result.
		mWebView.evaluateJavascript(call.getScript(), call);
	}

	public interface JavascriptReadyListener {
		void onJavascriptReady();
	}

	/**
	 * What the page calls through Bootstrapper.NativeBridge.call(method, json).
	 */
	public static class NativeBridge {

		/**
		 * The WebView invokes this on its own background thread, not the main thread; json goes to
		 * PrivacyManager unparsed.
		 */
		@JavascriptInterface
		public void call(String method, String json) {
			if ("setPrivacyConsentData".equals(method)) {
				Meldelio.getPrivacyManager().setConsentData(json);
			} else if ("setPrivacyVendorConsents".equals(method)) {
				Meldelio.getPrivacyManager().setVendorConsents(json);
			} else {
				MeldelioLogger.d(String.format("The native bridge method %s is not known.", method));
			}
		}
	}
}
