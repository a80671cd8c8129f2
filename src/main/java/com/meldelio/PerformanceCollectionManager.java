/*
 * Samples used heap (total minus free) and the heap limit on the main looper and sends them as a
 * trackPerformanceMetrics event. The sampler reposts itself every 30 seconds until stop removes
 * it. A second start while started is ignored, and the first sample comes one interval after
 * start.
 */
package com.meldelio;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * While started, samples the app's memory use every 30 seconds and sends it to the tag container
 * as a performance metrics event.
 */
public class PerformanceCollectionManager extends BaseManager {

	static final long SAMPLE_INTERVAL_MILLIS = 30_000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSampler = new Runnable() {
		@Override
		public void run() {
			Runtime runtime = Runtime.getRuntime();
			// LinkedHashMap keeps usedMemory ahead of maxMemory in the sent JSON.
			Map<String, Long> metrics = new LinkedHashMap<>();
			metrics.put("usedMemory", runtime.totalMemory() - runtime.freeMemory());
			metrics.put("maxMemory", runtime.maxMemory());
			Meldelio.evaluateEventWithQueue(PerformanceCollectionManager.this, PerformanceCollectionManager.class.getName(),
					"trackPerformanceMetrics", new Object[]{metrics});
			mHandler.postDelayed(this, SAMPLE_INTERVAL_MILLIS);
		}
	};
	private boolean mStarted;

	@Override
	public void initialize() {
		if (Meldelio.getSettings().arePerformanceMetricsEnabled()) {
			start();
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.postDelayed(mSampler, SAMPLE_INTERVAL_MILLIS);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mSampler);
	}
}
