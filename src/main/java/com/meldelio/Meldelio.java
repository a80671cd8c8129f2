package com.meldelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meldelio.exception.MeldelioReportSenderFactory;
import com.meldelio.privacy.PrivacyManager;
import com.meldelio.settings.Settings;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;

import java.util.Collection;
import java.util.Map;

/**
 * The SDK. bootstrap starts it once, from the app's first activity, and creates its managers.
 * Events (method calls of the instrumented app, Tracker and LifecycleTracker calls) are queued and
 * handed to the tag container page as Bootstrapper.NativeBridge.evaluateEvent({className,
 * methodName, arguments}) once its JavaScript is ready.
 */
public class Meldelio {

	private static Meldelio sInstance = new Meldelio();
	private static final Gson GSON = new Gson();

	private final Settings mSettings = new Settings();
	private boolean mInitialized;
	private NetworkManager mNetworkManager;
	private QueueManager mQueueManager;
	private LifecycleManager mLifecycleManager;
	private PrivacyManager mPrivacyManager;
	private PerformanceCollectionManager mPerformanceCollectionManager;

	private Meldelio() {
	}

	/**
	 * Starts the SDK; later calls do nothing.
	 *
	 * @param activity             the activity the app starts in
	 * @param clientId             the client whose tag container is loaded
	 * @param appId                the app within that client
	 * @param trackLifecycleEvents whether the app's lifecycle is sent as LifecycleTracker events
	 */
	public static synchronized void bootstrap(Activity activity, String clientId, String appId, boolean trackLifecycleEvents) {
		Meldelio meldelio = sInstance;
		// Later calls return here, even with other ids, because the method is synchronized and
		// checks this flag.
		if (meldelio.mInitialized) {
			return;
		}
		Context context = activity.getApplicationContext();
		// Registered before the managers are created and started, so a crash while they start can
		// still be reported.
		registerCrashReporting(activity.getApplication());

		meldelio.mNetworkManager = new NetworkManager(context, clientId, appId);
		meldelio.mQueueManager = new QueueManager();
		meldelio.mLifecycleManager = new LifecycleManager(activity, trackLifecycleEvents);
		meldelio.mPrivacyManager = new PrivacyManager(context, activity);
		meldelio.mPerformanceCollectionManager = new PerformanceCollectionManager();
		// Set before the initialize calls, so events raised while managers start (such as the
		// LifecycleTracker events) are queued rather than dropped.
		meldelio.mInitialized = true;

		// NetworkManager goes first because QueueManager.initialize registers with it.
		// QueueManager must be ready before any manager that raises events.
		meldelio.mNetworkManager.initialize();
		meldelio.mQueueManager.initialize();
		meldelio.mPrivacyManager.initialize();
		meldelio.mPrivacyManager.addListeners();
		meldelio.mPerformanceCollectionManager.initialize();
		meldelio.mLifecycleManager.initialize();
	}

	private static void registerCrashReporting(Application application) {
		CoreConfigurationBuilder builder = new CoreConfigurationBuilder(application)
				.setEnabled(true)
				.setReportSenderFactoryClasses(MeldelioReportSenderFactory.class);
		ACRA.init(application, builder);
	}

	/**
	 * A method call of the instrumented app, sent when method call opcodes are enabled. A static
	 * method's caller is its class.
	 */
	public static void evaluateEvent(Object caller, String methodName, Object[] args) {
		if (caller != null && getSettings().areMethodCallOpcodesEnabled()) {
			// A static call passes its Class, so the event carries that class's name rather than
			// java.lang.Class.
			String className = (caller instanceof Class) ? ((Class<?>) caller).getName() : caller.getClass().getName();
			evaluateEventWithQueue(caller, className, methodName, args);
		}
	}

	public static void evaluateEventWithQueue(Object caller, String className, String methodName, Object[] args) {
		// Events before bootstrap are dropped, not queued.
		if (!sInstance.mInitialized) {
			return;
		}
		JsonObject event = new JsonObject();
		event.addProperty("className", className);
		event.addProperty("methodName", methodName);
		JsonArray arguments = new JsonArray();
		// Null args give an empty arguments array.
		if (args != null) {
			for (Object arg : args) {
				arguments.add(toJson(arg));
			}
		}
		event.add("arguments", arguments);
		// The event's JSON text is placed directly in the script as the call's argument.
		getQueueManager().enqueue(new JavascriptCall<>("Bootstrapper.NativeBridge.evaluateEvent(" + GSON.toJson(event) + ")", Void.class, null, false));
	}

	// Plain values, maps and collections go as JSON; other objects (views, intents...) as their text.
	private static JsonElement toJson(Object arg) {
		if (arg instanceof String || arg instanceof Number || arg instanceof Boolean || arg instanceof Character
				|| arg instanceof Map || arg instanceof Collection) {
			try {
				return GSON.toJsonTree(arg);
			} catch (RuntimeException e) {
				MeldelioLogger.d(String.format("Sending %s as text: %s", arg, e));
			}
		}
		// A null argument stays null in the arguments array.
		return (arg == null) ? null : new JsonPrimitive(String.valueOf(arg));
	}

	/**
	 * A screen reached a lifecycle step (onCreate, onStart, onResume, onPause).
	 */
	public static void processView(Activity activity, String lifecycleMethod) {
		evaluateEvent(activity, "processView", new Object[]{lifecycleMethod});
	}

	public static Meldelio getInstance() {
		return sInstance;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public static Settings getSettings() {
		return sInstance.mSettings;
	}

	public static NetworkManager getNetworkManager() {
		return sInstance.mNetworkManager;
	}

	public static QueueManager getQueueManager() {
		return sInstance.mQueueManager;
	}

	public static LifecycleManager getLifecycleManager() {
		return sInstance.mLifecycleManager;
	}

	public static PrivacyManager getPrivacyManager() {
		return sInstance.mPrivacyManager;
	}

	public static PerformanceCollectionManager getPerformanceCollectionManager() {
		return sInstance.mPerformanceCollectionManager;
	}
}
