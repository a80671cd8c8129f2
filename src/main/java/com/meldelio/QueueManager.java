package com.meldelio;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs JavascriptCalls in the SDK's WebView on the main thread, in the order they were enqueued.
 * Calls made before the page's JavaScript is ready wait here until it is.
 */
public class QueueManager extends BaseManager implements NetworkManager.JavascriptReadyListener {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<JavascriptCall<?>> mPendingCalls = new ArrayList<>();

	@Override
	public void initialize() {
		Meldelio.getNetworkManager().addJavascriptReadyListener(this);
	}

	public void enqueue(final JavascriptCall<?> call) {
		// Readiness is checked when the posted task runs on the main thread, not at enqueue time.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				NetworkManager networkManager = Meldelio.getNetworkManager();
				if (networkManager.isJavascriptReady() || call.runsBeforeReady()) {
					networkManager.evaluateJavascript(call);
				} else {
					mPendingCalls.add(call);
				}
			}
		});
	}

	@Override
	public void onJavascriptReady() {
		// Pending calls run in the order they were enqueued. The list is copied and cleared first,
		// so each call runs once.
		List<JavascriptCall<?>> calls = new ArrayList<>(mPendingCalls);
		mPendingCalls.clear();
		for (JavascriptCall<?> call : calls) {
			Meldelio.getNetworkManager().evaluateJavascript(call);
		}
	}
}
