/*
 * Forwards each tracking call to Meldelio.evaluateEventWithQueue, passing this tracker, its class
 * name as a string, a method name and the arguments as an array. One-argument overloads delegate
 * to their two-argument forms with null as the second value.
 */
package com.meldelio.tracker;

import com.meldelio.Meldelio;

public class Tracker {
	public void trackConversion(String name) {
		trackConversion(name, null);
	}

	/**
	 * The caller's method name and parameters are passed through unchanged, unlike the fixed names
	 * used by the other methods.
	 */
	public void trackCustomMethod(String method, Object... parameters) {
		Meldelio.evaluateEventWithQueue(this, "com.meldelio.tracker.Tracker", method, parameters);
	}

	public void trackEvent(String name) {
		trackEvent(name, null);
	}

	public void trackPageView(String screen) {
		trackPageView(screen, null);
	}

	public void trackConversion(String name, Object value) {
		Meldelio.evaluateEventWithQueue(this, "com.meldelio.tracker.Tracker", "trackConversion", new Object[]{name, value});
	}

	public void trackEvent(String name, Object value) {
		Meldelio.evaluateEventWithQueue(this, "com.meldelio.tracker.Tracker", "trackEvent", new Object[]{name, value});
	}

	public void trackPageView(String screen, Object params) {
		Meldelio.evaluateEventWithQueue(this, "com.meldelio.tracker.Tracker", "trackPageView", new Object[]{screen, params});
	}
}
