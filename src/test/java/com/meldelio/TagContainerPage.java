package com.meldelio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the tag container page in the SDK's own WebView, as a browser would (Robolectric's WebView runs no
 * JavaScript): the page the SDK loads, the stand-in that backend.BackendServer serves, is fetched and its scripts
 * run with Rhino, with the SDK's JavaScript interface and setTimeout; the scripts the SDK evaluates run in that page,
 * and their results come back as JSON text on the main thread. Other WebViews stay as Robolectric has them.
 */
@Implements(WebView.class)
public class TagContainerPage extends ShadowWebView {

	/**
	 * Group 1 is a src attribute and group 2 is an inline body. DOTALL lets a body span lines, and
	 * the lazy match keeps consecutive scripts apart.
	 */
	private static final Pattern SCRIPT = Pattern.compile("<script(?:\\s+src=\"([^\"]*)\")?[^>]*>(.*?)</script>", Pattern.DOTALL);

	/** The SDK's page, once it has been loaded. */
	public static TagContainerPage page;

	@RealObject
	private WebView webView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Scriptable scope;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		// Calling super first keeps Robolectric's record of the load, which the tests read back.
		super.loadUrl(url);
		open(url, null);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		open(baseUrl, data);
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		super.evaluateJavascript(script, callback);
		// Only the SDK page runs scripts, and only when a result is wanted. The result is computed
		// now but delivered later on the main thread, as a WebView does.
		if (this == page && callback != null) {
			String result = evaluate(script);
			mainHandler.post(() -> callback.onReceiveValue(result));
		}
	}

	// The page loads as a WebView's does: later, on the main thread, between onPageStarted and onPageFinished.
	private void open(String url, String html) {
		// Other WebViews leave page as it was.
		if (webView != sdkWebView()) {
			return;
		}
		page = this;
		mainHandler.post(() -> {
			getWebViewClient().onPageStarted(webView, url, null);
			Context cx = enter();
			try {
				// Each load gets a new scope, so globals from an earlier page do not carry over.
				scope = cx.initStandardObjects();
				// The bridge goes in before any script runs, since scripts may call it while
				// loading. It is absent while the native bridge setting is off.
				Object bridge = getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME);
				if (bridge != null) {
					ScriptableObject.putProperty(scope, NetworkManager.JAVASCRIPT_INTERFACE_NAME, Context.javaToJS(bridge, scope));
				}
				ScriptableObject.putProperty(scope, "setTimeout", new BaseFunction() {
					@Override
					public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
						// A missing delay counts as 0, and a fractional delay is cut to whole
						// milliseconds.
						long delay = (args.length > 1) ? (long) Context.toNumber(args[1]) : 0;
						mainHandler.postDelayed(() -> run((Function) args[0]), delay);
						return 0;
					}
				});
				Matcher script = SCRIPT.matcher(html != null ? html : fetch(url));
				while (script.find()) {
					String source = (script.group(1) != null) ? fetch(new URL(new URL(url), script.group(1)).toString()) : script.group(2);
					cx.evaluateString(scope, source, url, 1, null);
				}
			} catch (Exception e) {
				System.err.println("The tag container page " + url + " failed: " + e);
			} finally {
				// Every Context.enter needs an exit on the same thread.
				Context.exit();
			}
			getWebViewClient().onPageFinished(webView, url);
		});
	}

	/** Runs a script in the page now, and gives its result as the WebView would: JSON text, "null" when it throws. */
	public String evaluate(String script) {
		if (scope == null) {
			return "null";
		}
		Context cx = enter();
		try {
			// stringify gives a non-String for undefined or a function, which becomes "null". For
			// example, 1 gives "1" and 'a' gives "\"a\"".
			Object json = NativeJSON.stringify(cx, scope, cx.evaluateString(scope, script, "evaluateJavascript", 1, null), null, null);
			return (json instanceof String) ? (String) json : "null";
		} catch (RhinoException e) {
			return "null";
		} finally {
			Context.exit();
		}
	}

	private void run(Function function) {
		Context cx = enter();
		try {
			// A timer runs with the page scope as this and no arguments. A failure is printed so
			// it does not stop the looper.
			function.call(cx, scope, scope, new Object[0]);
		} catch (RhinoException e) {
			System.err.println("A timer of the tag container page failed: " + e);
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		// -1 is Rhino's interpreted mode: scripts are not compiled to classes.
		cx.setOptimizationLevel(-1);
		return cx;
	}

	private static String fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			System.err.println("The tag container page " + url + " is not there: " + e);
			// Empty text means a missing page or script runs nothing instead of failing the load.
			return "";
		}
	}

	private static WebView sdkWebView() {
		try {
			Field webView = NetworkManager.class.getDeclaredField("mWebView");
			webView.setAccessible(true);
			// This is null before bootstrap, so no WebView counts as the SDK's.
			return (Meldelio.getNetworkManager() == null) ? null : (WebView) webView.get(Meldelio.getNetworkManager());
		} catch (ReflectiveOperationException e) {
			// A missing field fails loudly rather than leaving every page unrun.
			throw new IllegalStateException(e);
		}
	}

	/** A fresh SDK (its state is static) and no page. */
	public static void startOver() throws Exception {
		Constructor<Meldelio> constructor = Meldelio.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = Meldelio.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		// The singleton is replaced through the private constructor.
		instance.set(null, constructor.newInstance());
		page = null;
	}

	/** Runs the main thread, timers of the page included, for a second. */
	public static void idle() {
		// One second of looper time runs posted callbacks and any page timers due within it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
