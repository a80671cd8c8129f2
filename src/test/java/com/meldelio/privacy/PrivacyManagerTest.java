/*
 * Tests the privacy manager from the page load to the saved consent, checked through the gateway's
 * cookies in the page and through the IABConsent_ keys in the default shared preferences. The
 * helpers bootstrap with a chosen app id and idle, read page values through
 * TagContainerPage.evaluate, and walk from the banner to the modal. Several tests rewrite the
 * page's translation or gateway with scripts to reach a missing text or a missing gateway. The
 * last two tests drive the adapter and PrivacyManager directly, with no banner.
 */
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
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.meldelio.Meldelio;
import com.meldelio.R;
import com.meldelio.TagContainerPage;
import com.meldelio.privacy.model.PrivacyCookie;
import com.meldelio.privacy.ui.PrivacyCookiesAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagContainerPage.class)
public class PrivacyManagerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Same order as in MeldelioTest: fresh static SDK, then the backend, then the activity.
		TagContainerPage.startOver();
		BackendServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	// Starts the SDK on the tag container stand-in of this app
	private void start(String appId) {
		// The client id stays the same. Only the app id changes which page path is loaded.
		Meldelio.bootstrap(activity, "dr", appId, false);
		// One idle second lets the posted page load run and the privacy manager hear from the page
		// before any status is read.
		TagContainerPage.idle();
	}

	private static String page(String script) {
		// Returns JSON text: strings in quotes, booleans bare, and "null" for undefined, a thrown
		// error or no page scope.
		return TagContainerPage.page.evaluate(script);
	}

	private AlertDialog openModalFromBanner() {
		Meldelio.getPrivacyManager().openBanner();
		TagContainerPage.idle();
		AlertDialog banner = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message is the banner text from the translation with any {{...}} markers removed, as
		// the dollar-sign test shows.
		assertEquals("DR bruger cookies til statistik og markedsføring. Vælg hvilke du vil tillade.",
				((TextView) banner.findViewById(android.R.id.message)).getText().toString());
		banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TagContainerPage.idle();
		// The page must record the banner as closed before the modal replaces it as the latest
		// dialog.
		assertEquals("true", page("PrivacyBootstrapper.gateway.bannerClosed"));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static Switch cookieSwitch(AlertDialog modal, int row, String title) {
		// Rows are taken by position and their titles checked, so a change in cookie order fails
		// here instead of toggling the wrong switch.
		View cookie = ((RecyclerView) modal.findViewById(R.id.privacy_modal_cookies)).getChildAt(row);
		assertEquals(title, ((TextView) cookie.findViewById(R.id.cookie_title)).getText().toString());
		return cookie.findViewById(R.id.cookie_switch);
	}

	@Test
	public void bannerOpensTheModalWhoseSaveStoresTheConsent() {
		Meldelio.bootstrap(activity, "dr", "drnyheder-android", false);
		// Before the looper runs the page load the status is LOADING. After one idle second the
		// gateway has answered and the status is ENABLED.
		assertEquals(PrivacyManager.Status.LOADING, Meldelio.getPrivacyManager().getStatus());
		TagContainerPage.idle();
		assertEquals(PrivacyManager.Status.ENABLED, Meldelio.getPrivacyManager().getStatus());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// No IAB key exists before a save, which the final asserts contrast with.
		assertFalse(preferences.contains("IABConsent_CMPPresent"));

		AlertDialog modal = openModalFromBanner();
		assertEquals("Dit privatliv", ((TextView) modal.findViewById(R.id.alertTitle)).getText().toString());
		Switch necessary = cookieSwitch(modal, 0, "Nødvendige");
		assertTrue(necessary.isChecked());
		// The necessary cookie is on and cannot be switched off.
		assertFalse(necessary.isEnabled());
		Switch statistics = cookieSwitch(modal, 1, "Statistik");
		Switch marketing = cookieSwitch(modal, 2, "Markedsføring");
		assertTrue(statistics.isChecked());
		assertFalse(marketing.isChecked());

		// Flipping both defaults shows that the saved values come from the switches, not from the
		// defaults.
		statistics.setChecked(false);
		marketing.setChecked(true);
		modal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TagContainerPage.idle();

		// Saved cookies reach the gateway as the strings "0" and "1". A name that was never set
		// reads as null.
		assertEquals("\"0\"", page("PrivacyBootstrapper.gateway.getCookie('statistics')"));
		assertEquals("\"1\"", page("PrivacyBootstrapper.gateway.getCookie('marketing')"));
		assertEquals("null", page("PrivacyBootstrapper.gateway.getCookie('default')"));
		// purposes 1 (necessary) and 2-4 (marketing) without 5 (statistics); vendors 2 and 6 without 4
		assertTrue(preferences.getBoolean("IABConsent_CMPPresent", false));
		assertTrue(preferences.getBoolean("IABConsent_SubjectToGDPR", false));
		assertEquals("v1.11110.010001", preferences.getString("IABConsent_ConsentString", null));
		assertEquals("11110", preferences.getString("IABConsent_ParsedPurposeConsents", null));
		assertEquals("010001", preferences.getString("IABConsent_ParsedVendorConsents", null));
	}

	@Test
	public void cancelLeavesTheCookiesAsTheyWere() {
		start("drnyheder-android");
		AlertDialog modal = openModalFromBanner();
		cookieSwitch(modal, 2, "Markedsføring").setChecked(true);
		// Cancelling after a change must write nothing: marketing stays unset and no IAB key
		// appears.
		modal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TagContainerPage.idle();

		assertEquals("null", page("PrivacyBootstrapper.gateway.getCookie('marketing')"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IABConsent_CMPPresent"));
	}

	@Test
	public void withoutTheGatewayPrivacyIsDisabled() {
		// With this app id no gateway is found, so after the idle the status is DISABLED.
		start("no-such-app");
		assertEquals(PrivacyManager.Status.DISABLED, Meldelio.getPrivacyManager().getStatus());

		Meldelio.getPrivacyManager().openBanner();
		TagContainerPage.idle();
		// While disabled, openBanner shows nothing, so no dialog has been shown at all in this
		// test.
		assertNull(ShadowAlertDialog.getLatestDialog());

		// a page whose PrivacyBootstrapper has no gateway
		page("var PrivacyBootstrapper = {gateway: null}");
		// Calling onJavascriptReady by hand makes the manager check again against a gateway that
		// is null rather than absent, and the status stays DISABLED.
		Meldelio.getPrivacyManager().onJavascriptReady();
		TagContainerPage.idle();
		assertEquals(PrivacyManager.Status.DISABLED, Meldelio.getPrivacyManager().getStatus());
	}

	@Test
	public void aTranslationWithoutCancelTextShowsNoBannerAndLetsItOpenLater() {
		start("drnyheder-android");
		String translation = "PrivacyBootstrapper.gateway.environment.translation";
		// The cancel text is kept in a page variable and deleted. It is put back below to show
		// that the banner can still open afterwards.
		page("var cancel = " + translation + ".cancel; delete " + translation + ".cancel");
		Meldelio.getPrivacyManager().openBanner();
		TagContainerPage.idle();
		// Without a cancel text, openBanner shows no dialog and leaves nothing half open.
		assertNull(ShadowAlertDialog.getLatestDialog());

		page(translation + ".cancel = cancel");
		Meldelio.getPrivacyManager().openBanner();
		TagContainerPage.idle();
		AlertDialog banner = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(banner.isShowing());

		// the modal without its title
		page("var title = " + translation + ".consentTitle; delete " + translation + ".consentTitle");
		banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TagContainerPage.idle();
		// With the consent title deleted, the positive button opens no modal and the banner stays
		// the latest dialog.
		assertEquals(banner, ShadowAlertDialog.getLatestDialog());
		page(translation + ".consentTitle = title");
		// Once the title is back, openModal works directly, without going through the banner.
		Meldelio.getPrivacyManager().openModal();
		TagContainerPage.idle();
		assertTrue(ShadowAlertDialog.getLatestDialog().findViewById(R.id.privacy_modal_cookies).isShown());
	}

	@Test
	public void aBannerActionWithADollarSignShowsAsWritten() {
		start("drnyheder-android");
		// The $ in the action text must come through as written, in both the message and the
		// button label.
		page("PrivacyBootstrapper.gateway.environment.translation.notificationBannerContent = 'Spar {{Vælg $5}} nu'");
		Meldelio.getPrivacyManager().openBanner();
		TagContainerPage.idle();
		AlertDialog banner = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Spar Vælg $5 nu", ((TextView) banner.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Vælg $5", banner.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aRecycledCookieRowLeavesTheCookieItShowedAsItWas() {
		start("drnyheder-android");
		PrivacyCookie statistics = new PrivacyCookie("Statistik", true);
		PrivacyCookie marketing = new PrivacyCookie("Markedsføring", false);
		// One ViewHolder is bound to statistics and then rebound to marketing, as a recycled row
		// would be. Neither cookie's value may change.
		PrivacyCookiesAdapter adapter = new PrivacyCookiesAdapter(Arrays.asList(statistics, marketing));
		PrivacyCookiesAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
		adapter.onBindViewHolder(row, 0);
		adapter.onBindViewHolder(row, 1);
		assertTrue(statistics.getValueAsBoolean());
		assertFalse(marketing.getValueAsBoolean());
	}

	@Test
	public void savingOnlyFixedCookiesOrNoneStillAnswers() {
		PrivacyCookie necessary = new PrivacyCookie("Nødvendige", true);
		// Not editable, so the list holds nothing the user could have changed.
		necessary.setEditable(false);
		List<String> answers = new ArrayList<>();
		// Built directly, with no bootstrap or page, so only setCookies' own handling is
		// exercised.
		PrivacyManager privacyManager = new PrivacyManager(activity, activity);
		// The callback must run for a list of only fixed cookies and for an empty list, in call
		// order.
		privacyManager.setCookies(Collections.singletonList(necessary), value -> answers.add("fixed"));
		privacyManager.setCookies(Collections.emptyList(), value -> answers.add("none"));
		assertEquals(Arrays.asList("fixed", "none"), answers);
	}
}
