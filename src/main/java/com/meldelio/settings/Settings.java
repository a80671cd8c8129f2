package com.meldelio.settings;

import com.meldelio.Meldelio;
import com.meldelio.MeldelioLogger;
import com.meldelio.utils.Utils;

public class Settings {

	private String mTagContainerBaseUrl;
	private String mTagContainerBaseHtml;
	private String mFirstPartyDomain;

	private boolean mMethodCallOpcodesEnabled = true;
	private boolean mJavascriptInterfaceNativeBridgeEnabled = true;
	private boolean mPerformanceMetricsEnabled = false;

	/**
	 * Gets a value indicating whether method call opcodes are enabled.
	 *
	 * @return true if method call opcodes are enabled. Otherwise, false.
	 */
	public boolean areMethodCallOpcodesEnabled() {
		return mMethodCallOpcodesEnabled;
	}

	/**
	 * Gets a value indicating whether performance metrics are enabled.
	 *
	 * @return true if performance metrics are enabled. Otherwise, false.
	 */
	public boolean arePerformanceMetricsEnabled() {
		return mPerformanceMetricsEnabled;
	}

	/**
	 * Disables the JavaScript interface native bridge.
	 */
	public void disableJavascriptInterfaceNativeBridge() {
		// Mirrors the enable path: the interface is removed only on a true-to-false transition,
		// and the flag is cleared even when no network manager exists.
		if (mJavascriptInterfaceNativeBridgeEnabled) {
			if (Meldelio.getNetworkManager() != null) {
				Meldelio.getNetworkManager().removeJavascriptInterface();
			}
			mJavascriptInterfaceNativeBridgeEnabled = false;
		}
	}

	/**
	 * Disables method call opcodes.
	 */
	public void disableMethodCallOpcodes() {
		mMethodCallOpcodesEnabled = false;
	}

	/**
	 * Disables performance metrics.
	 */
	public void disablePerformanceMetrics() {
		mPerformanceMetricsEnabled = false;

		// The flag is cleared first, so it reads false even when the collection manager is not
		// stopped because initialization has not completed.
		if (Meldelio.getInstance().isInitialized()) {
			Meldelio.getPerformanceCollectionManager().stop();
		}
	}

	/**
	 * Enables the JavaScript interface native bridge.
	 */
	public void enableJavascriptInterfaceNativeBridge() {
		// The flag guard makes repeated calls no-ops, so the interface is added at most once per
		// disable/enable cycle. With no network manager yet, only the flag changes.
		if (!mJavascriptInterfaceNativeBridgeEnabled) {
			if (Meldelio.getNetworkManager() != null) {
				Meldelio.getNetworkManager().addJavascriptInterface();
			}
			mJavascriptInterfaceNativeBridgeEnabled = true;
		}
	}

	/**
	 * Enables method call opcodes.
	 */
	public void enableMethodCallOpcodes() {
		mMethodCallOpcodesEnabled = true;
	}

	/**
	 * Enables performance metrics. If initialization has already completed,
	 * performance collection starts immediately.
	 */
	public void enablePerformanceMetrics() {
		mPerformanceMetricsEnabled = true;

		// Before initialization only the flag is recorded; collection is not started here in that
		// case.
		if (Meldelio.getInstance().isInitialized()) {
			Meldelio.getPerformanceCollectionManager().start();
		}
	}

	/**
	 * If a base HTML string was provided, it is returned.
	 * Otherwise, null is returned.
	 *
	 * @return base HTML
	 */
	public String getBaseHtml() {
		return mTagContainerBaseHtml;
	}

	public String getFirstPartyDomain() {
		return mFirstPartyDomain;
	}

	/**
	 * If a tag container base URL was provided, it is returned.
	 * Otherwise, null is returned.
	 *
	 * @return url
	 */
	public String getTagContainerBaseUrl() {
		return mTagContainerBaseUrl;
	}

	/**
	 * Gets a value indicating whether the JavaScript interface native bridge is enabled.
	 *
	 * @return true if the JavaScript interface native bridge is enabled. Otherwise, false.
	 */
	public boolean isJavascriptInterfaceNativeBridgeEnabled() {
		return mJavascriptInterfaceNativeBridgeEnabled;
	}

	/**
	 * Set a custom first-party domain.
	 * @param domain Custom first-party domain (e.g. "static.mycompany.com")
	 */
	public void setFirstPartyDomain(String domain) {
		if (!Utils.isValidUrl("https://" + domain)) {
			MeldelioLogger.d(String.format("The specified first-party domain %s is not a valid url. Falling back to nexus.tagservice.example."
					, domain));
			return;
		}

		mFirstPartyDomain = domain;
	}

	/**
	 * Sets the base URL of the Meldelio Web View. An invalid URL is logged and ignored.
	 *
	 * @param url of the Meldelio Web View
	 */
	public void setTagContainerBaseUrl(String url) {
		// Passing null clears any HTML set by an earlier two-argument call.
		setTagContainerBaseUrl(url, null);
	}

	/**
	 * Sets the base URL of the Meldelio Web View with HTML to be used when loading the base URL.
	 * An invalid URL is logged and ignored; the HTML is stored in either case.
	 *
	 * @param url  of the Meldelio Web View
	 * @param html to be used when loading the base URL
	 */
	public void setTagContainerBaseUrl(String url, String html) {
		if (Utils.isValidUrl(url)) {
			mTagContainerBaseUrl = url;
		} else {
			MeldelioLogger.d(
					String.format("Unable to set the base URL of the Meldelio Web View. The url %s is not valid.",
					url));
		}

		// Stored unconditionally, so an invalid URL still replaces the HTML, and a null html
		// clears any earlier one.
		mTagContainerBaseHtml = html;
	}
}
