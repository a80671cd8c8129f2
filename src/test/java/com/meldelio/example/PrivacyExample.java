/*
 * Walks through the privacy flow inside the real app and prints what happened instead of asserting
 * it. It sends events and toggles settings, then opens the banner, moves on to the modal, turns on
 * one cookie and saves. A TagContainerPage.idle() follows every step that posts to the main
 * looper, because dialogs and the page's answers appear only once the looper runs. The backend is
 * stopped in finally whatever step throws.
 */
package com.meldelio.example;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.core.data.preferences.PreferencesStore;

import backend.BackendServer;

import com.meldelio.Meldelio;
import com.meldelio.R;
import com.meldelio.TagContainerPage;
import com.meldelio.settings.Settings;
import com.meldelio.tracker.Tracker;

import dk.dr.nyheder.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import start.ScreenDump;

/**
 * A short example of the privacy SDK's public calls that the app does not make: Tracker events, Settings toggles,
 * and PrivacyManager.openBanner(), whose banner goes on to the modal (openModal()). The backend stand-in serves the
 * tag container stand-in page, which TagContainerPage runs behind the SDK's WebView; the launcher (the main screen
 * of a user who has been through onboarding) bootstraps the SDK. The banner and the modal are drawn to
 * target/privacy-example/; what was saved and the events the page got are printed.
 * Run: mvn -B test -Dtest=PrivacyExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TagContainerPage.class)
public class PrivacyExample {

	@Test
	public void run() throws Exception {
		// The backend is started before the activity is built. The bootstrap made by the launcher
		// fetches the page from it once the looper runs.
		BackendServer.start();
		try {
			// Marking setup complete before the activity is built sends the launcher down the path
			// that bootstraps the SDK.
			new PreferencesStore(RuntimeEnvironment.getApplication()).markSetupComplete();
			MainActivity main = Robolectric.buildActivity(MainActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			TagContainerPage.idle();
			// Printed after one idle second, by which time the status has normally left LOADING if
			// the gateway answered.
			System.out.println("Privacy: " + Meldelio.getPrivacyManager().getStatus());

			Tracker tracker = new Tracker();
			tracker.trackPageView("forside");
			tracker.trackEvent("del", "artikel");
			tracker.trackConversion("tip sendt");
			tracker.trackCustomMethod("trackVideoStart", "video-1");
			Settings settings = Meldelio.getSettings();
			// The onClick made while method call events are off should leave no event. The one
			// made after re-enabling should show up in the printed list with its "sent" argument.
			settings.disableMethodCallOpcodes();
			Meldelio.evaluateEvent(main, "onClick", new Object[]{"not sent"});
			settings.enableMethodCallOpcodes();
			Meldelio.evaluateEvent(main, "onClick", new Object[]{"sent"});
			settings.enablePerformanceMetrics();
			// Idles in 31 one-second steps so that page timers and at least one metrics report can
			// run; MeldelioTest expects one report within 31 seconds.
			for (int second = 0; second < 31; second++) {
				TagContainerPage.idle();
			}
			settings.disablePerformanceMetrics();

			Meldelio.getPrivacyManager().openBanner();
			TagContainerPage.idle();
			// getLatestDialog gives the last dialog shown; the cast relies on openBanner showing
			// an AlertDialog.
			AlertDialog banner = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			System.out.println("Banner:");
			ScreenDump.INSTANCE.dump(banner.getWindow().getDecorView(), new File("target/privacy-example/banner.png"));
			// The banner's positive button leads on to the modal, which becomes the latest dialog
			// after the idle.
			banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TagContainerPage.idle();

			AlertDialog modal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// A RecyclerView has only its laid-out rows as children, so the loop sees those rows,
			// not every cookie in the adapter.
			RecyclerView cookies = modal.findViewById(R.id.privacy_modal_cookies);
			System.out.println("Modal:");
			ScreenDump.INSTANCE.dump(modal.getWindow().getDecorView(), new File("target/privacy-example/modal.png"));
			for (int row = 0; row < cookies.getChildCount(); row++) {
				View cookie = cookies.getChildAt(row);
				Switch value = cookie.findViewById(R.id.cookie_switch);
				String title = ((TextView) cookie.findViewById(R.id.cookie_title)).getText().toString();
				// Only the row titled for marketing is switched on. Disabled rows are printed as
				// fixed.
				if (title.equals("Markedsføring")) {
					value.setChecked(true);
				}
				System.out.println("  " + title + ": " + (value.isChecked() ? "on" : "off") + (value.isEnabled() ? "" : " (fixed)"));
			}
			modal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TagContainerPage.idle();

			System.out.println("Saved in the tag container:");
			for (String type : new String[]{"statistics", "marketing", "euconsent"}) {
				// Each value is JSON text from the page, so a stored string prints in quotes and
				// an unset cookie prints as null.
				System.out.println("  " + type + " = " + TagContainerPage.page.evaluate("PrivacyBootstrapper.gateway.getCookie('" + type + "')"));
			}
			System.out.println("Saved in the app's preferences:");
			// A TreeMap sorts the keys, so the IABConsent_ entries print in a stable order.
			Map<String, ?> preferences = new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(main).getAll());
			for (Map.Entry<String, ?> entry : preferences.entrySet()) {
				if (entry.getKey().startsWith("IABConsent_")) {
					System.out.println("  " + entry.getKey() + " = " + entry.getValue());
				}
			}
			System.out.println("Events the tag container got:");
			// The page answers with the length as JSON text, which parseInt reads as a plain
			// number.
			int events = Integer.parseInt(TagContainerPage.page.evaluate("Bootstrapper.events.length"));
			for (int event = 0; event < events; event++) {
				System.out.println("  " + TagContainerPage.page.evaluate("Bootstrapper.events[" + event + "]"));
			}
		} finally {
			BackendServer.stop();
		}
	}
}
