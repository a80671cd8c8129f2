/*
 * Drives the SDK's static entry points end to end under Robolectric, reading back what reached the
 * tag container page from its Bootstrapper.events array through TagContainerPage. Each test first
 * gives the SDK fresh static state, then starts the local backend and builds a bare activity, and
 * it stops the backend afterwards. bootstrap has to run before anything is tracked.
 * TagContainerPage.idle() has to drain the main looper before the page is read, because the page
 * load runs only when the looper does. The tests cover bootstrapping once, the JSON of each event,
 * an ACRA crash replayed on the next start, settings toggles, and where the page URL comes from.
 */
package com.meldelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Looper;

import backend.BackendServer;

import com.meldelio.lifecycle.LifecycleTracker;
import com.meldelio.tracker.Tracker;

import org.acra.ACRA;
import org.acra.sender.JobSenderService;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The TagContainerPage shadow stands in for WebView in every test here, so the SDK's WebView gets
 * a page that runs scripts and that events() and event() can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagContainerPage.class)
public class MeldelioTest {

	/**
	 * Built through setup() for each test, so it is resumed before bootstrap takes it. The first
	 * test expects the lifecycle manager to hold it as the current activity.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// startOver builds a new SDK instance through reflection and clears page. Without it, a
		// bootstrap from an earlier test would stay in place, and later bootstraps would keep its
		// network manager.
		TagContainerPage.startOver();
		// The backend is started before any idle, because the posted page load fetches the page
		// and its script sources over HTTP.
		BackendServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	// What the tag container page got
	private static int events() {
		// evaluate returns JSON text, so a length of 4 comes back as "4". If no page ran, it
		// returns "null" and parseInt throws.
		return Integer.parseInt(TagContainerPage.page.evaluate("Bootstrapper.events.length"));
	}

	private static String event(int index) {
		// The exact-string assertions below rely on each stored event being an object whose keys
		// stringify in the order className, methodName, arguments.
		return TagContainerPage.page.evaluate("Bootstrapper.events[" + index + "]");
	}

	@Test
	public void bootstrapStartsOnceAndEventsReachThePage() {
		// With false as the last argument no install or launch events appear, so the four calls
		// below leave exactly four events.
		Meldelio.bootstrap(activity, "dr", "drnyheder-android", false);
		NetworkManager networkManager = Meldelio.getNetworkManager();
		// The second bootstrap must change nothing: the same NetworkManager instance stays, and
		// the loaded URL still carries the first client and app ids.
		Meldelio.bootstrap(activity, "other", "other", false);
		assertSame(networkManager, Meldelio.getNetworkManager());
		assertTrue(Meldelio.getInstance().isInitialized());
		assertTrue(ACRA.isInitialised());
		// The URL is the backend base, then the client id, the app id and mobile.html. It is
		// recorded when loadUrl runs, before idle opens the page.
		assertEquals("http://localhost:8077/dr/drnyheder-android/mobile.html", TagContainerPage.page.getLastLoadedUrl());
		assertSame(activity, Meldelio.getLifecycleManager().getCurrentActivity());

		// A null element of the argument array arrives as JSON null in event(0).
		Meldelio.evaluateEvent(this, "onClick", new Object[]{7, "label", null});
		// A Class target gives its own name as className, and a null argument array becomes an
		// empty list.
		Meldelio.evaluateEvent(MeldelioTest.class, "staticCall", null);
		// Tracker calls take the same route, with Tracker as className and its arguments in order.
		new Tracker().trackEvent("share", 2);
		// The Uri argument reaches the page as its string form.
		new LifecycleTracker().trackDeepLinkOpened("push", android.net.Uri.parse("drnyheder://article/1"));
		// idle runs everything the SDK and the page queued on the main looper before the count is
		// read.
		TagContainerPage.idle();
		assertEquals(4, events());
		assertEquals("{\"className\":\"com.meldelio.MeldelioTest\",\"methodName\":\"onClick\",\"arguments\":[7,\"label\",null]}", event(0));
		assertEquals("{\"className\":\"com.meldelio.MeldelioTest\",\"methodName\":\"staticCall\",\"arguments\":[]}", event(1));
		assertTrue(event(2).contains("\"className\":\"com.meldelio.tracker.Tracker\",\"methodName\":\"trackEvent\",\"arguments\":[\"share\",2]"));
		assertTrue(event(3).contains("\"methodName\":\"trackDeepLinkOpened\",\"arguments\":[\"push\",\"drnyheder://article/1\"]"));

		// method call events stop when their setting is off
		Meldelio.getSettings().disableMethodCallOpcodes();
		// With method call events off, this onClick adds nothing, but the Tracker call still does.
		// The count goes from 4 to 5, and the new event is trackPageView.
		Meldelio.evaluateEvent(this, "onClick", null);
		new Tracker().trackPageView("front");
		TagContainerPage.idle();
		assertEquals(5, events());
		assertTrue(event(4).contains("\"methodName\":\"trackPageView\""));
	}

	@Test
	public void aCrashHandledByAcraIsSentAsTrackAppCrashOnTheNextStart() throws Exception {
		// With true as the last argument, bootstrap sends trackAppInstall and then trackAppLaunch,
		// as the next two asserts expect.
		Meldelio.bootstrap(activity, "dr", "drnyheder-android", true);
		TagContainerPage.idle();
		assertTrue(event(0).contains("\"methodName\":\"trackAppInstall\""));
		assertTrue(event(1).contains("\"methodName\":\"trackAppLaunch\""));

		// ACRA schedules its sender job; the system runs it in the declared service
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));
		// get(0) expects the job that handleException scheduled to be first in the pending list.
		JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
		// The system only binds a JobService that is declared with BIND_JOB_SERVICE, so the
		// manifest entry is checked as well.
		assertEquals(Manifest.permission.BIND_JOB_SERVICE, activity.getPackageManager().getServiceInfo(job.getService(), 0).permission);
		JobSenderService service = Robolectric.setupService(JobSenderService.class);
		// Robolectric does not run scheduled jobs, so the test calls onStartJob itself with the
		// job's id and extras.
		service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
		// The send completes asynchronously, so the loop polls every 100 ms, up to about ten
		// seconds, for the shadow to report the job finished. If the report was never written,
		// readAllBytes below throws.
		for (int wait = 0; wait < 100 && !shadowOf(service).getIsJobFinished(); wait++) {
			Thread.sleep(100);
		}
		// getFileStreamPath points into the app's files directory, where the crash report is
		// expected as JSON.
		File crash = activity.getFileStreamPath("meldelio-crash");
		JSONObject report = new JSONObject(new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8));
		assertTrue(report.getString("STACK_TRACE").startsWith("java.lang.IllegalStateException: boom"));
		assertEquals("dk.dr.drnyheder", report.getString("PACKAGE_NAME"));

		// A new SDK instance, as on the next app start. The crash file is still on disk for this
		// bootstrap to find.
		TagContainerPage.startOver();
		Meldelio.bootstrap(activity, "dr", "drnyheder-android", true);
		TagContainerPage.idle();
		// The crash event comes before trackAppLaunch, and its argument is the report as a JSON
		// string, hence the quote before the brace.
		assertTrue(event(0).contains("\"methodName\":\"trackAppCrash\",\"arguments\":[\"{"));
		assertTrue(event(0).contains("java.lang.IllegalStateException: boom"));
		assertTrue(event(1).contains("\"methodName\":\"trackAppLaunch\""));
		// Once the crash has been sent, the file is deleted.
		assertFalse(crash.exists());
	}

	@Test
	public void settingsTogglesReachTheNetworkAndPerformanceManagers() {
		Meldelio.bootstrap(activity, "dr", "drnyheder-android", false);
		TagContainerPage.idle();
		com.meldelio.settings.Settings settings = Meldelio.getSettings();
		// The bridge is registered on the WebView under NetworkManager's interface name.
		// TagContainerPage copies it into the page scope only when a page opens.
		assertNotNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));

		settings.disableJavascriptInterfaceNativeBridge();
		// Disabling removes the interface from the WebView at once, with no reload.
		assertNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));
		settings.enableJavascriptInterfaceNativeBridge();
		assertNotNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));

		settings.enablePerformanceMetrics();
		// Exactly one metrics event in 31 seconds of looper time means the first report is due
		// within that span and a second one is not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, events());
		assertTrue(event(0).contains("\"methodName\":\"trackPerformanceMetrics\",\"arguments\":[{\"usedMemory\":"));

		settings.disablePerformanceMetrics();
		// Over 61 more seconds the count stays at 1, so nothing more is reported once metrics are
		// off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, events());
	}

	@Test
	public void theTagContainerComesFromTheSettingsFirstPartyDomainOrTheResource() {
		com.meldelio.settings.Settings settings = Meldelio.getSettings();
		settings.setTagContainerBaseUrl("not a url");
		settings.setFirstPartyDomain("tags.example.com");
		Meldelio.bootstrap(activity, "client", "app", false);
		// Nothing idles here, so the page never runs; only the URL handed to loadUrl is checked.
		assertEquals("https://tags.example.com/client/app/mobile.html", TagContainerPage.page.getLastLoadedUrl());
	}

	@Test
	public void baseHtmlIsLoadedWithTheBaseUrl() {
		String html = "<script src=\"drnyheder-android/mobile.js\"></script>";
		// The two-argument form supplies the HTML itself, so the SDK uses loadDataWithBaseURL. The
		// relative script src resolves against the base URL, as in TagContainerPage.open.
		Meldelio.getSettings().setTagContainerBaseUrl("http://localhost:8077/dr/", html);
		Meldelio.bootstrap(activity, "client", "app", false);
		assertEquals("http://localhost:8077/dr/", TagContainerPage.page.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(html, TagContainerPage.page.getLastLoadDataWithBaseURL().data);
		new Tracker().trackEvent("share");
		TagContainerPage.idle();
		// A single event shows that the script fetched through the base URL ran and took the
		// event.
		assertEquals(1, events());
	}
}
