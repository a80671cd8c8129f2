package com.meldelio.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldelio.Meldelio;
import com.meldelio.NetworkManager;
import com.meldelio.R;
import com.meldelio.TagContainerPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagContainerPage.class)
public class PrivacyManagerTest {

	private static final String TRANSLATION = "{\"notificationBannerContent\":\"We use cookies. {{Choose}} which ones.\","
			+ "\"cancel\":\"Not now\",\"save\":\"Save\",\"consentTitle\":\"Your privacy\",\"consentDescription\":\"Pick <b>cookies</b>\","
			+ "\"cookies\":{\"default\":{\"title\":\"Necessary\"},\"statistics\":{\"title\":\"Statistics\"},\"marketing\":{\"title\":\"Marketing\"}}}";
	private static final Pattern SET_COOKIE = Pattern.compile("PrivacyBootstrapper\\.gateway\\.setCookie\\('(\\w+)','(\\w+)'\\)");

	private Activity activity;
	// The page's state: its cookies, and whether PrivacyBootstrapper is there
	private final Map<String, String> cookies = new HashMap<>();
	private String gateway = "true";
	private String translation = TRANSLATION;

	@Before
	public void setUp() throws Exception {
		TagContainerPage.startOver();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Meldelio.bootstrap(activity, "client", "app", false);
	}

	// The tag container's side of the scripts the SDK evaluates
	private String page(String script) {
		Matcher setCookie = SET_COOKIE.matcher(script);
		if (setCookie.matches()) {
			cookies.put(setCookie.group(1), setCookie.group(2));
		} else if (script.equals("PrivacyBootstrapper.gateway.updatePreferences()")) {
			cookies.put("euconsent", "BOconsent");
		} else if (script.startsWith("(PrivacyBootstrapper != 'undefined'")) {
			return gateway;
		} else if (script.equals("PrivacyBootstrapper.gateway.environment.translation")) {
			return translation;
		} else if (script.equals("PrivacyBootstrapper.gateway.environment")) {
			return "{\"name\":\"dk\",\"optVals\":{\"statistics\":\"1\",\"marketing\":\"0\"}}";
		} else if (script.startsWith("PrivacyBootstrapper.gateway.getCookie('")) {
			String value = cookies.get(script.substring(39, script.length() - 2));
			return (value == null) ? "null" : "\"" + value + "\"";
		} else if (script.equals("PrivacyBootstrapper.gateway.getCookieTypes()")) {
			return "[\"statistics\",\"marketing\"]";
		} else if (script.startsWith("Object.keys(PrivacyBootstrapper.gateway.environment.translation.cookies)[0]")) {
			return "true";
		} else if (script.startsWith("__cmp('getConsentData'")) {
			bridge().call("setPrivacyConsentData", "{\"consentData\":\"BOconsent\",\"gdprApplies\":true,\"hasGlobalScope\":false}");
		} else if (script.startsWith("__cmp('getVendorConsents'")) {
			bridge().call("setPrivacyVendorConsents", "{\"metadata\":\"BOconsent\",\"gdprApplies\":true,"
					+ "\"purposeConsents\":{\"1\":true,\"2\":false,\"3\":true},\"vendorConsents\":{\"2\":true,\"4\":true}}");
		}
		return "null";
	}

	private static NetworkManager.NativeBridge bridge() {
		return (NetworkManager.NativeBridge) TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME);
	}

	private void answerScripts() {
		TagContainerPage.answer(this::page);
	}

	private AlertDialog openModalFromBanner() {
		Meldelio.getPrivacyManager().openBanner();
		answerScripts();
		AlertDialog banner = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("We use cookies. Choose which ones.", ((TextView) banner.findViewById(android.R.id.message)).getText().toString());
		banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answerScripts();
		assertTrue(TagContainerPage.evaluated.contains("PrivacyBootstrapper.gateway.closeBanner()"));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static Switch cookieSwitch(AlertDialog modal, int row, String title) {
		View cookie = ((RecyclerView) modal.findViewById(R.id.privacy_modal_cookies)).getChildAt(row);
		assertEquals(title, ((TextView) cookie.findViewById(R.id.cookie_title)).getText().toString());
		return cookie.findViewById(R.id.cookie_switch);
	}

	@Test
	public void bannerOpensTheModalWhoseSaveStoresTheConsent() {
		assertEquals(PrivacyManager.Status.LOADING, Meldelio.getPrivacyManager().getStatus());
		TagContainerPage.ready();
		answerScripts();
		assertEquals(PrivacyManager.Status.ENABLED, Meldelio.getPrivacyManager().getStatus());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(preferences.contains("IABConsent_CMPPresent"));

		AlertDialog modal = openModalFromBanner();
		assertEquals("Your privacy", ((TextView) modal.findViewById(R.id.alertTitle)).getText().toString());
		Switch necessary = cookieSwitch(modal, 0, "Necessary");
		assertTrue(necessary.isChecked());
		assertFalse(necessary.isEnabled());
		Switch statistics = cookieSwitch(modal, 1, "Statistics");
		Switch marketing = cookieSwitch(modal, 2, "Marketing");
		assertTrue(statistics.isChecked());
		assertFalse(marketing.isChecked());

		statistics.setChecked(false);
		marketing.setChecked(true);
		modal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answerScripts();

		assertEquals("0", cookies.get("statistics"));
		assertEquals("1", cookies.get("marketing"));
		assertFalse(cookies.containsKey("default"));
		assertTrue(preferences.getBoolean("IABConsent_CMPPresent", false));
		assertTrue(preferences.getBoolean("IABConsent_SubjectToGDPR", false));
		assertEquals("BOconsent", preferences.getString("IABConsent_ConsentString", null));
		assertEquals("101", preferences.getString("IABConsent_ParsedPurposeConsents", null));
		assertEquals("0101", preferences.getString("IABConsent_ParsedVendorConsents", null));
	}

	@Test
	public void cancelLeavesTheCookiesAsTheyWere() {
		TagContainerPage.ready();
		answerScripts();
		AlertDialog modal = openModalFromBanner();
		cookieSwitch(modal, 2, "Marketing").setChecked(true);
		modal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		answerScripts();

		assertTrue(cookies.isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IABConsent_CMPPresent"));
	}

	@Test
	public void withoutTheGatewayPrivacyIsDisabled() {
		gateway = "null";
		TagContainerPage.ready();
		answerScripts();
		assertEquals(PrivacyManager.Status.DISABLED, Meldelio.getPrivacyManager().getStatus());

		int evaluated = TagContainerPage.evaluated.size();
		Meldelio.getPrivacyManager().openBanner();
		answerScripts();
		assertEquals(evaluated, TagContainerPage.evaluated.size());
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void aTranslationWithoutCancelTextShowsNoBannerAndLetsItOpenLater() {
		translation = TRANSLATION.replace("\"cancel\":\"Not now\",", "");
		TagContainerPage.ready();
		Meldelio.getPrivacyManager().openBanner();
		answerScripts();
		assertNull(ShadowAlertDialog.getLatestDialog());

		translation = TRANSLATION;
		Meldelio.getPrivacyManager().openBanner();
		answerScripts();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
