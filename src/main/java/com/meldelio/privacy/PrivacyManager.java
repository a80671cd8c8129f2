/*
 * Connects the app to a privacy gateway that runs as JavaScript. Each query or change is sent as a
 * JavascriptCall through the shared queue manager and answered later through a ValueCallback. A
 * readiness check sets mStatus, and the guarded entry points refuse work only when it is DISABLED.
 * Composite results, such as a translation with its cookie values or the data for the modal, are
 * built by chaining callbacks and counting the replies still due. Consent and vendor data come
 * back from the script as JSON strings, pass through one-shot listeners, and can be stored as IAB
 * keys in the default SharedPreferences.
 */
package com.meldelio.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;

import com.meldelio.BaseManager;
import com.meldelio.Meldelio;
import com.meldelio.MeldelioLogger;
import com.meldelio.JavascriptCall;
import com.meldelio.NetworkManager;
import com.meldelio.privacy.model.PrivacyConsentData;
import com.meldelio.privacy.model.PrivacyCookie;
import com.meldelio.privacy.model.PrivacyEnvironment;
import com.meldelio.privacy.model.PrivacyTranslation;
import com.meldelio.privacy.model.PrivacyVendorConsents;
import com.meldelio.privacy.ui.PrivacyBannerDialog;
import com.meldelio.privacy.ui.PrivacyModalDialog;
import com.meldelio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PrivacyManager extends BaseManager implements NetworkManager.JavascriptReadyListener {

	/**
	 * Used for reading and writing the default SharedPreferences when IAB values are stored.
	 */
	private Context mContext;
	/**
	 * Kept from construction, but the banner and modal are shown on the lifecycle manager's
	 * current activity instead.
	 */
	private Activity mActivity;
	/**
	 * Written only by the readiness callback in onJavascriptReady and read by every status guard.
	 */
	private Status mStatus = Status.LOADING;
	/**
	 * Non-null while a banner is shown; onBannerDismissed clears it, and closeBanner calls
	 * onBannerDismissed itself.
	 */
	private PrivacyBannerDialog mPrivacyBanner;
	/**
	 * Set when the modal is shown and cleared in onModalDismissed; openModal refuses to start
	 * while it is set.
	 */
	private PrivacyModalDialog mPrivacyModal;

	/**
	 * Waiting one-shot requests, kept in registration order so the oldest is answered first.
	 * Access is guarded by synchronizing on the list itself.
	 */
	private List<ConsentDataChangedListener> mConsentDataChangedListeners = new ArrayList<>();
	private List<VendorConsentsChangedListener> mVendorConsentsChangedListeners = new ArrayList<>();

	/**
	 * Optional styling hooks; stays null until setPrivacyUIManager is called.
	 */
	private PrivacyUIManager mPrivacyUIManager;

	public PrivacyManager(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	// Escapes a value so it can be placed inside a single-quoted Javascript string literal
	private static String escapeJavascriptString(String value) {
		// Null passes through, and String.format then prints the word null inside the quotes.
		// Backslashes are doubled first so the backslashes added for quotes and newlines are not
		// doubled again; for example it's becomes it\'s.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private void notifyListenersOfConsentDataChanged(PrivacyConsentData privacyConsentData) {
		synchronized (mConsentDataChangedListeners) {
			// The iterator's remove is used so that listeners can be dropped during the loop
			// without causing a ConcurrentModificationException. Listeners run while the list lock
			// is held. A listener that is done answers one request, so the result goes to the
			// oldest one waiting and the loop stops there.
			for (Iterator<ConsentDataChangedListener> it = mConsentDataChangedListeners.iterator(); it.hasNext();) {
				ConsentDataChangedListener listener = it.next();
				if (!listener.onConsentDataChanged(privacyConsentData)) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Works like the consent version: the oldest waiting vendor listener gets the value and is
	 * removed.
	 */
	private void notifyListenersOfVendorConsentsChanged(PrivacyVendorConsents privacyVendorConsents) {
		synchronized (mVendorConsentsChangedListeners) {
			for (Iterator<VendorConsentsChangedListener> it = mVendorConsentsChangedListeners.iterator(); it.hasNext();) {
				VendorConsentsChangedListener listener = it.next();
				if (!listener.onVendorConsentsChanged(privacyVendorConsents)) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Appending keeps delivery in request order, which the one-request-per-reply matching in the
	 * notify methods relies on.
	 */
	private void registerConsentDataChangedListener(ConsentDataChangedListener listener) {
		synchronized (mConsentDataChangedListeners) {
			mConsentDataChangedListeners.add(listener);
		}
	}

	private void registerVendorConsentsChangedListener(VendorConsentsChangedListener listener) {
		synchronized (mVendorConsentsChangedListeners) {
			mVendorConsentsChangedListeners.add(listener);
		}
	}

	/**
	 * Removes the first equal listener; a listener that is not in the list leaves it unchanged.
	 */
	private void unregisterConsentDataChangedListener(ConsentDataChangedListener listener) {
		synchronized (mConsentDataChangedListeners) {
			mConsentDataChangedListeners.remove(listener);
		}
	}

	private void unregisterVendorConsentsChangedListener(VendorConsentsChangedListener listener) {
		synchronized (mVendorConsentsChangedListeners) {
			mVendorConsentsChangedListeners.remove(listener);
		}
	}

	/**
	 * Registers this manager so that onJavascriptReady runs the gateway check and sets mStatus.
	 */
	public void addListeners() {
		Meldelio.getNetworkManager().addJavascriptReadyListener(this);
	}

	/**
	 * Clears the reference at once, so openBanner's guard allows a new banner straight away.
	 */
	public void closeBanner() {
		if (mPrivacyBanner != null) {
			mPrivacyBanner.dismiss();
			onBannerDismissed();
		}
	}

	public void doesEnvironmentExist(String environmentName, final ValueCallback<Boolean> doesEnvironmentExistCallback) {
		// This query has no status guard and is sent even when privacy is DISABLED. The name is
		// escaped so a quote in it cannot end the JavaScript string literal.
		Meldelio.getQueueManager().enqueue(new JavascriptCall<Boolean>(String.format("PrivacyBootstrapper.gateway.environmentExists('%s')", escapeJavascriptString(environmentName)), Boolean.class, doesEnvironmentExistCallback, false));
	}

	/**
	 * When DISABLED, the caller is answered with null synchronously, on the calling thread, and no
	 * script runs.
	 */
	public void getActiveLocale(final ValueCallback<String> activeLocaleCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "active locale"));
			activeLocaleCallback.onReceiveValue(null);
		} else {
			Meldelio.getQueueManager().enqueue(new JavascriptCall<String>("PrivacyBootstrapper.gateway.getActiveLocale()", String.class, activeLocaleCallback, false));
		}
	}

	public void getAvailableLocales(final ValueCallback<List<String>> availableLocalesCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "available locales"));
			availableLocalesCallback.onReceiveValue(null);
		} else {
			// The script result is deserialized as a raw List; this wrapper logs a null result and
			// still forwards it.
			ValueCallback<List> localesCallback = new ValueCallback<List>() {
				@Override
				public void onReceiveValue(List list) {
					if (list == null) {
						MeldelioLogger.log("Unable to get a valid available locales for privacy. The available locales are null.");
					}
					availableLocalesCallback.onReceiveValue(list);
				}
			};

			Meldelio.getQueueManager().enqueue(new JavascriptCall<List>("PrivacyBootstrapper.gateway.getAvailableLocales()", List.class, localesCallback, false));
		}
	}

	public void getConsentData(final ValueCallback<PrivacyConsentData> privacyConsentDataCallback) {
		getConsentData(privacyConsentDataCallback, false);
	}

	public void getCookie(final String cookieType, final ValueCallback<String> cookieCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "privacy cookie"));
			cookieCallback.onReceiveValue(null);
		} else {
			// The gateway may return the value as a quoted JSON string, so every double quote is
			// stripped; for example "1" in quotes becomes 1.
			ValueCallback<String> unquotingCallback = new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String cookie) {
					if (cookie == null) {
						cookieCallback.onReceiveValue(null);
					} else {
						String cookieUnquoted = cookie.replace("\"", "");
						cookieCallback.onReceiveValue(cookieUnquoted);
					}
				}
			};
			Meldelio.getQueueManager().enqueue(new JavascriptCall<String>(String.format("PrivacyBootstrapper.gateway.getCookie('%s')", escapeJavascriptString(cookieType)), String.class, unquotingCallback, false));
		}
	}

	public void getCookieTypes(final ValueCallback<ArrayList<String>> cookieTypesCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "privacy cookie types"));
			cookieTypesCallback.onReceiveValue(null);
		} else {
			// Adapts the raw ArrayList that JavascriptCall produces to the typed callback the
			// caller supplied.
			ValueCallback<ArrayList> forwardingCallback = new ValueCallback<ArrayList>() {
				@Override
				public void onReceiveValue(ArrayList list) {
					cookieTypesCallback.onReceiveValue(list);
				}
			};

			Meldelio.getQueueManager().enqueue(new JavascriptCall<ArrayList>("PrivacyBootstrapper.gateway.getCookieTypes()", ArrayList.class, forwardingCallback, false));
		}
	}

	public void getDefaultCookie(final ValueCallback<PrivacyCookie> defaultCookieCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "default privacy cookie"));
			defaultCookieCallback.onReceiveValue(null);
		} else {
			// The default cookie is taken from the translation, forced on and made not editable,
			// so the modal shows it as fixed.
			getTranslation(new ValueCallback<PrivacyTranslation>() {
				@Override
				public void onReceiveValue(PrivacyTranslation privacyTranslation) {
					if (privacyTranslation == null) {
						MeldelioLogger.log(String.format("Unable to get %s. The %s is null.", "default privacy cookie", "privacy translation"));
						defaultCookieCallback.onReceiveValue(null);
					} else {
						final PrivacyCookie defaultPrivacyCookie = privacyTranslation.getCookies().get("default");
						if (defaultPrivacyCookie != null) {
							defaultPrivacyCookie.setValue(true);
							defaultPrivacyCookie.setEditable(false);

							ValueCallback<Boolean> isDefaultOnTopCallback = new ValueCallback<Boolean>() {
								@Override
								public void onReceiveValue(Boolean isDefaultOnTop) {
									// A null result from the script counts as not on top.
									boolean isOnTop = (isDefaultOnTop != null) ? isDefaultOnTop : false;
									defaultPrivacyCookie.setIsOnTop(isOnTop);
									defaultCookieCallback.onReceiveValue(defaultPrivacyCookie);
								}
							};

							// True only when default is the first key of the cookies object in the
							// script's translation.
							Meldelio.getQueueManager().enqueue(new JavascriptCall<Boolean>("Object.keys(PrivacyBootstrapper.gateway.environment.translation.cookies)[0] === 'default'", Boolean.class, isDefaultOnTopCallback, false));
						} else {
							// No default entry exists here, so the caller receives null.
							defaultCookieCallback.onReceiveValue(defaultPrivacyCookie);
						}
					}
				}
			});
		}
	}

	public void getEnvironment(final ValueCallback<PrivacyEnvironment> privacyEnvironmentCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "privacy environment"));
			privacyEnvironmentCallback.onReceiveValue(null);
		} else {
			// The gateway's environment object is deserialized straight into PrivacyEnvironment.
			Meldelio.getQueueManager().enqueue(new JavascriptCall<PrivacyEnvironment>("PrivacyBootstrapper.gateway.environment", PrivacyEnvironment.class, privacyEnvironmentCallback, false));
		}
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * Chains three kinds of fetch: the translation, then the environment, then one getCookie call
	 * for each cookie type. Any null along the way answers the caller with null.
	 */
	public void getTranslation(final ValueCallback<PrivacyTranslation> privacyTranslationCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to get %s. Meldelio Privacy is not enabled for this app.", "privacy translation"));
			privacyTranslationCallback.onReceiveValue(null);
		} else {
			final ValueCallback<PrivacyTranslation> translationCallback = new ValueCallback<PrivacyTranslation>() {
				@Override
				public void onReceiveValue(final PrivacyTranslation translation) {
					if (translation == null) {
						MeldelioLogger.log("Unable to get a valid privacy translation. The privacy translation is null.");
						privacyTranslationCallback.onReceiveValue(null);
					} else {
						getEnvironment(new ValueCallback<PrivacyEnvironment>() {
							@Override
							public void onReceiveValue(final PrivacyEnvironment environment) {
								if (environment == null) {
									MeldelioLogger.log("Unable to get a valid privacy environment. The privacy environment is null.");
									privacyTranslationCallback.onReceiveValue(null);
								} else {
									HashMap<String, PrivacyCookie> cookies = translation.getCookies();
									// The countdown starts at the number of cookies and the caller
									// is answered only when it reaches zero, after every cookie's
									// value has come back. With an empty cookie map no getCookie
									// call is made, so the caller is answered at once.
									if (cookies.isEmpty()) {
										privacyTranslationCallback.onReceiveValue(translation);
									}
									final AtomicInteger numExpectedCallbacks = new AtomicInteger(cookies.size());
									for (Map.Entry<String, PrivacyCookie> entry : cookies.entrySet()) {
										final String cookieType = entry.getKey();
										final PrivacyCookie cookie = entry.getValue();
										// The map key becomes the cookie's type, and every
										// translated cookie is marked editable.
										cookie.setType(cookieType);
										cookie.setEditable(true);

										ValueCallback<String> cookieValueCallback = new ValueCallback<String>() {
											@Override
											public void onReceiveValue(String cookieValue) {
												// With no stored cookie, the environment's optVals
												// decide. For example, an analytics cookie with null
												// here and optVals analytics equal to 1 becomes
												// true; 0 or a missing entry gives false.
												if (cookieValue == null) {
													cookie.setValue("1".equals(environment.getOptVals().get(cookieType)));
												} else {
													cookie.setValue("1".equals(cookieValue));
												}

												if (numExpectedCallbacks.decrementAndGet() == 0) {
													privacyTranslationCallback.onReceiveValue(translation);
												}
											}
										};
										getCookie(cookieType, cookieValueCallback);
									}
								}
							}
						});
					}
				}
			};

			// Starts the chain; everything above runs only after this call is answered.
			Meldelio.getQueueManager().enqueue(new JavascriptCall<PrivacyTranslation>("PrivacyBootstrapper.gateway.environment.translation", PrivacyTranslation.class, translationCallback, false));
		}
	}

	/**
	 * Returns null unless setPrivacyUIManager has been called.
	 */
	public PrivacyUIManager getUIManager() {
		return mPrivacyUIManager;
	}

	public void getVendorConsents(final ValueCallback<PrivacyVendorConsents> privacyVendorConsentsCallback) {
		getVendorConsents(privacyVendorConsentsCallback, false);
	}

	@Override
	public void initialize() {
		// On script readiness the IAB keys are refreshed with delay set, so the consent queries
		// wait 500 ms in the page first.
		Meldelio.getNetworkManager().addJavascriptReadyListener(new NetworkManager.JavascriptReadyListener() {
			@Override
			public void onJavascriptReady() {
				updateIABParameters(true);
			}
		});
	}

	public void onBannerClosed() {
		// Only tells the gateway; mPrivacyBanner is left as it is and is cleared through
		// onBannerDismissed.
		Meldelio.getQueueManager().enqueue(new JavascriptCall<>("PrivacyBootstrapper.gateway.closeBanner()", Void.class, null, false));
	}

	public void onBannerDismissed() {
		mPrivacyBanner = null;
	}

	@Override
	public void onJavascriptReady() {
		// The expression evaluates to true or false, and the callback compares its text form with
		// "true".
		String jsToCheckStatus = "(PrivacyBootstrapper != 'undefined' && PrivacyBootstrapper != null && PrivacyBootstrapper.gateway != null)";

		Meldelio.getQueueManager().enqueue(new JavascriptCall<String>(jsToCheckStatus, String.class, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String jsResponse) {
				// Only a gateway that is there ("true") enables privacy; "false", or null when the
				// check throws, leads to DISABLED. Until this callback runs, the status stays LOADING,
				// and LOADING passes every DISABLED check in this class.
				mStatus = "true".equals(jsResponse) ? Status.ENABLED : Status.DISABLED;
			}
		}, false));
	}

	public void onModalDismissed() {
		// Clearing the reference lets openModal run again, and the gateway is also told to close
		// its banner.
		mPrivacyModal = null;
		Meldelio.getQueueManager().enqueue(new JavascriptCall<>("PrivacyBootstrapper.gateway.closeBanner()", Void.class, null, false));
	}

	public void openBanner() {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to %s. Meldelio Privacy is not enabled for this app.", "open privacy banner"));
		} else {
			// The guard only sees a banner after the asynchronous translation has arrived, so the
			// callback looks again: of two openBanner calls made before then, only one shows it.
			if (mPrivacyBanner == null) {
				// The activity is captured before the asynchronous fetch, so the dialog goes to
				// this activity even if the current one changes meanwhile.
				final Activity activity = Meldelio.getLifecycleManager().getCurrentActivity();
				if (activity == null) {
					MeldelioLogger.log("Unable to open the privacy banner. The current activity is null.");
					return;
				}

				getTranslation(new ValueCallback<PrivacyTranslation>() {
					@Override
					public void onReceiveValue(PrivacyTranslation privacyTranslation) {
						if (mPrivacyBanner != null) {
							MeldelioLogger.log("Unable to open the privacy banner. The privacy banner is already opened.");
						} else if (privacyTranslation != null) {
							mPrivacyBanner = PrivacyBannerDialog.newInstance(privacyTranslation);
							mPrivacyBanner.show(activity.getFragmentManager(), "meldelioPrivacyBanner");
						} else {
							MeldelioLogger.warn("Unable to open the privacy banner. The translation is null.");
						}
					}
				});
			} else {
				MeldelioLogger.log("Unable to open the privacy banner. The privacy banner is already opened.");
			}
		}
	}

	public void openModal() {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to %s. Meldelio Privacy is not enabled for this app.", "open privacy modal"));
		} else {
			if (mPrivacyModal == null) {
				final Activity activity = Meldelio.getLifecycleManager().getCurrentActivity();
				if (activity == null) {
					MeldelioLogger.log("Unable to open the privacy modal. The current activity is null.");
					return;
				}

				// Chain: cookie types, then translation, then default cookie. A null types list or
				// translation logs and stops, but a null default cookie still builds the modal.
				getCookieTypes(new ValueCallback<ArrayList<String>>() {
					@Override
					public void onReceiveValue(final ArrayList<String> cookieTypes) {
						if (cookieTypes == null) {
							MeldelioLogger.log(String.format("Unable to %s. The %s is null.", "open privacy modal", "privacy cookie types"));
						} else {
							getTranslation(new ValueCallback<PrivacyTranslation>() {
								@Override
								public void onReceiveValue(final PrivacyTranslation translation) {
									if (translation == null) {
										MeldelioLogger.log(String.format("Unable to %s. The %s is null.", "open privacy modal", "privacy translation"));
									} else {
										getDefaultCookie(new ValueCallback<PrivacyCookie>() {
											@Override
											public void onReceiveValue(PrivacyCookie defaultCookie) {
												mPrivacyModal = PrivacyModalDialog.newInstance(translation, cookieTypes, defaultCookie);
												mPrivacyModal.show(activity.getFragmentManager(), "meldelioPrivacyModal");
											}
										});
									}
								}
							});
						}
					}
				});
			} else {
				MeldelioLogger.log("Unable to open the privacy modal. The privacy modal is already opened.");
			}
		}
	}

	public void setConsentData(String privacyConsentData) {
		// Parses the JSON and hands it to the oldest waiting listener; with no listener waiting
		// the value is dropped.
		notifyListenersOfConsentDataChanged(Utils.convertStringToObject(privacyConsentData, PrivacyConsentData.class));
	}

	public void setCookie(String cookieType, String cookieValue, ValueCallback<Void> valueCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to set %s. Meldelio Privacy is not enabled for this app.", "privacy cookie"));
			valueCallback.onReceiveValue(null);
		} else {
			// Both arguments are escaped so that neither can break out of its single-quoted
			// literal.
			Meldelio.getQueueManager().enqueue(new JavascriptCall<Void>(String.format("PrivacyBootstrapper.gateway.setCookie('%s','%s')", escapeJavascriptString(cookieType), escapeJavascriptString(cookieValue)), Void.class, valueCallback, false));
		}
	}

	public void setCookies(List<PrivacyCookie> privacyCookies, final ValueCallback<Void> setCookiesCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to set %s. Meldelio Privacy is not enabled for this app.", "privacy cookies"));
			setCookiesCallback.onReceiveValue(null);
		} else {
			// A null list returns without answering setCookiesCallback.
			if (privacyCookies == null) {
				return;
			}

			// The count covers every list entry plus the loop itself, and entries that are skipped
			// are subtracted in the loop below. The loop's own share is subtracted after it, so the
			// count reaches zero only once, after the loop and every callback, even when every
			// entry is skipped or the list is empty.
			final AtomicInteger numExpectedCallbacks = new AtomicInteger(privacyCookies.size() + 1);
			ValueCallback<Void> cookieSetCallback = new ValueCallback<Void>() {
				@Override
				public void onReceiveValue(Void value) {
					if (numExpectedCallbacks.decrementAndGet() == 0) {
						setCookiesCallback.onReceiveValue(null);
					}
				}
			};

			// Example: three cookies with one null entry. The count starts at 4, the null entry
			// lowers it to 3, two replies bring it to 1, and the loop's own call takes it to 0, so
			// the caller is answered once.
			for (PrivacyCookie privacyCookie : privacyCookies) {
				if (privacyCookie != null && privacyCookie.isEditable()) {
					setCookie(privacyCookie, cookieSetCallback);
				} else {
					// A skipped cookie sends no callback, so it must lower the count here, or the
					// total would never reach zero.
					numExpectedCallbacks.decrementAndGet();
				}
			}
			cookieSetCallback.onReceiveValue(null);
		}
	}

	public void setPrivacyUIManager(PrivacyUIManager privacyUIManager) {
		mPrivacyUIManager = privacyUIManager;
	}

	public void setVendorConsents(String privacyVendorConsents) {
		// Parses the JSON and hands it to the oldest waiting vendor listener; with none waiting
		// the value is dropped.
		notifyListenersOfVendorConsentsChanged(Utils.convertStringToObject(privacyVendorConsents, PrivacyVendorConsents.class));
	}

	public void updateIABParameters(final boolean useDelay) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to %s. Meldelio Privacy is not enabled for this app.", "update IAB parameters"));
		} else {
			getCookie("euconsent", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String euConsent) {
					// Only a non-empty euconsent cookie counts as present; otherwise nothing is
					// written, and keys stored earlier are left as they are.
					boolean isCMPPresent = ((euConsent != null) && !euConsent.isEmpty());
					if (isCMPPresent) {
						// Set SharedPreferences for isCMPPresent
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						// Written before the consent queries are sent, so this key is set even if
						// those replies never arrive.
						editor.putBoolean("IABConsent_CMPPresent", true);
						editor.apply();

						// Get ConsentData and extract SubjectToGDPR and ConsentString
						// Set SharedPreferences for SubjectToGDPR and ConsentString
						getConsentData(new ValueCallback<PrivacyConsentData>() {
							@Override
							public void onReceiveValue(PrivacyConsentData privacyConsentData) {
								if (privacyConsentData != null) {
									SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
									SharedPreferences.Editor editor = preferences.edit();
									// Each reply writes its own keys in a separate apply, so
									// consent and vendor keys may land at different times.
									editor.putBoolean("IABConsent_SubjectToGDPR", privacyConsentData.getSubjectToGDPR());
									editor.putString("IABConsent_ConsentString", privacyConsentData.getConsentString());
									editor.apply();
								}
							}
						}, useDelay);

						// Get VendorConsent and extract purpose and vendor consents
						// Set SharedPreferences for purpose and vendor consents
						getVendorConsents(new ValueCallback<PrivacyVendorConsents>() {
							@Override
							public void onReceiveValue(PrivacyVendorConsents privacyVendorConsents) {
								if (privacyVendorConsents != null) {
									SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("IABConsent_ParsedPurposeConsents", privacyVendorConsents.getParsedPurposeConsents());
									editor.putString("IABConsent_ParsedVendorConsents", privacyVendorConsents.getParsedVendorConsents());
									editor.apply();
								}
							}
						}, useDelay);
					}
				}
			});
		}
	}

	public void updatePreferences() {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log("Unable to update preferences. Meldelio Privacy is not enabled for this app.");
		} else {
			// After the gateway updates its preferences, the IAB keys are read again without
			// delay.
			Meldelio.getQueueManager().enqueue(new JavascriptCall<Void>("PrivacyBootstrapper.gateway.updatePreferences()", Void.class, new ValueCallback<Void>() {
				@Override
				public void onReceiveValue(Void value) {
					updateIABParameters(false);
				}
			}));
		}
	}

	public void getConsentData(final ValueCallback<PrivacyConsentData> privacyConsentDataCallback, boolean useDelay) {
		// The listener returns false, so notifyListenersOfConsentDataChanged removes it after its
		// first delivery. Each registered listener answers exactly one setConsentData call: each
		// call goes to the oldest request still waiting, so no request is left unanswered.
		registerConsentDataChangedListener(new ConsentDataChangedListener() {
			@Override
			public boolean onConsentDataChanged(final PrivacyConsentData privacyConsentData) {
				privacyConsentDataCallback.onReceiveValue(privacyConsentData);
				return false;
			}
		});

		// With useDelay the same __cmp query is wrapped in a 500 ms setTimeout; the result always
		// returns through the native bridge, not through this call's callback.
		StringBuilder jsToGetConsentData = new StringBuilder();
		if (useDelay) {
			jsToGetConsentData.append("setTimeout(() => { __cmp('getConsentData', null, function(consentData, status) { Bootstrapper.NativeBridge.call('setPrivacyConsentData', JSON.stringify(consentData)) }) }, 500);");
		} else {
			jsToGetConsentData.append("__cmp('getConsentData', null, function(consentData, status) { Bootstrapper.NativeBridge.call('setPrivacyConsentData', JSON.stringify(consentData)) });");
		}

		// The call's own result is ignored (null callback); the data arrives later through
		// setConsentData.
		Meldelio.getQueueManager().enqueue(new JavascriptCall<Void>(jsToGetConsentData.toString(), Void.class, null, false));
	}

	public void getVendorConsents(final ValueCallback<PrivacyVendorConsents> privacyVendorConsentsCallback, boolean useDelay) {
		// Add listener so we can get the callback
		registerVendorConsentsChangedListener(new VendorConsentsChangedListener() {
			@Override
			public boolean onVendorConsentsChanged(final PrivacyVendorConsents privacyVendorConsents) {
				privacyVendorConsentsCallback.onReceiveValue(privacyVendorConsents);
				return false;
			}
		});

		// Mirrors getConsentData: optional 500 ms setTimeout, and the reply comes back through
		// setVendorConsents.
		StringBuilder jsToGetVendorConsents = new StringBuilder();
		if (useDelay) {
			jsToGetVendorConsents.append("setTimeout(() => { __cmp('getVendorConsents', null, function(vendorConsents, status) { Bootstrapper.NativeBridge.call('setPrivacyVendorConsents', JSON.stringify(vendorConsents)) }) }, 500);");
		} else {
			jsToGetVendorConsents.append("__cmp('getVendorConsents', null, function(vendorConsents, status) { Bootstrapper.NativeBridge.call('setPrivacyVendorConsents', JSON.stringify(vendorConsents)) });");
		}

		Meldelio.getQueueManager().enqueue(new JavascriptCall<Void>(jsToGetVendorConsents.toString(), Void.class, null, false));
	}

	/**
	 * Delegates to the string overload using the cookie's type and value; null or non-editable
	 * cookies send nothing and do not answer valueCallback.
	 */
	public void setCookie(PrivacyCookie privacyCookie, final ValueCallback<Void> valueCallback) {
		if (mStatus == Status.DISABLED) {
			MeldelioLogger.log(String.format("Unable to set %s. Meldelio Privacy is not enabled for this app.", "privacy cookie"));
			valueCallback.onReceiveValue(null);
		} else {
			if (privacyCookie != null && privacyCookie.isEditable()) {
				setCookie(privacyCookie.getType(), privacyCookie.getValue(), valueCallback);
			}
		}
	}

	/**
	 * LOADING until the gateway check answers; ENABLED or DISABLED afterwards.
	 */
	public enum Status {
		LOADING, ENABLED, DISABLED
	}

	/**
	 * Returning false removes the listener and ends delivery for that value; returning true keeps
	 * it and passes the value on to the next listener.
	 */
	public interface ConsentDataChangedListener {
		boolean onConsentDataChanged(PrivacyConsentData privacyConsentData);
	}

	public interface VendorConsentsChangedListener {
		boolean onVendorConsentsChanged(PrivacyVendorConsents privacyVendorConsents);
	}

}
