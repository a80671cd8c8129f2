package com.meldelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meldelio.lifecycle.LifecycleTracker;
import com.meldelio.tracker.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagContainerPage.class)
public class MeldelioTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TagContainerPage.startOver();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<String> events() {
		List<String> events = new ArrayList<>();
		for (String script : TagContainerPage.evaluated) {
			if (script.startsWith("Bootstrapper.NativeBridge.evaluateEvent(")) {
				events.add(script);
			}
		}
		return events;
	}

	@Test
	public void bootstrapStartsOnceAndEventsReachThePageWhenItIsReady() {
		Meldelio.bootstrap(activity, "client", "app", false);
		NetworkManager networkManager = Meldelio.getNetworkManager();
		Meldelio.bootstrap(activity, "other", "other", false);
		assertSame(networkManager, Meldelio.getNetworkManager());
		assertTrue(Meldelio.getInstance().isInitialized());
		assertTrue(org.acra.ACRA.isInitialised());
		assertEquals("http://localhost:8780/client/app/mobile.html", TagContainerPage.page.getLastLoadedUrl());
		assertSame(activity, Meldelio.getLifecycleManager().getCurrentActivity());

		Meldelio.evaluateEvent(this, "onClick", new Object[]{7, "label", null});
		new Tracker().trackEvent("share", 2);
		new LifecycleTracker().trackDeepLinkOpened("push", android.net.Uri.parse("drnyheder://article/1"));
		TagContainerPage.idle();
		assertTrue(events().isEmpty());

		TagContainerPage.ready();
		List<String> events = events();
		assertEquals(3, events.size());
		assertEquals("Bootstrapper.NativeBridge.evaluateEvent({\"className\":\"com.meldelio.MeldelioTest\",\"methodName\":\"onClick\",\"arguments\":[7,\"label\",null]})", events.get(0));
		assertTrue(events.get(1).contains("\"className\":\"com.meldelio.tracker.Tracker\",\"methodName\":\"trackEvent\",\"arguments\":[\"share\",2]"));
		assertTrue(events.get(2).contains("\"methodName\":\"trackDeepLinkOpened\",\"arguments\":[\"push\",\"drnyheder://article/1\"]"));

		// once ready, events go at once; method call events stop when their setting is off
		Meldelio.getSettings().disableMethodCallOpcodes();
		Meldelio.evaluateEvent(this, "onClick", null);
		new Tracker().trackPageView("front");
		TagContainerPage.idle();
		assertEquals(4, events().size());
		assertTrue(events().get(3).contains("\"methodName\":\"trackPageView\""));
	}

	@Test
	public void lifecycleTrackingSendsInstallLaunchAndTheLastCrash() throws Exception {
		try (java.io.FileOutputStream out = activity.openFileOutput("meldelio-crash", 0)) {
			out.write("{\"STACK_TRACE\":\"boom\"}".getBytes());
		}
		Meldelio.bootstrap(activity, "client", "app", true);
		TagContainerPage.ready();

		List<String> events = events();
		assertTrue(events.get(0).contains("\"methodName\":\"trackAppInstall\""));
		assertTrue(events.get(1).contains("\"methodName\":\"trackAppCrash\",\"arguments\":[\"{\\\"STACK_TRACE\\\":\\\"boom\\\"}\"]"));
		assertTrue(events.get(2).contains("\"methodName\":\"trackAppLaunch\""));
		assertTrue(!activity.getFileStreamPath("meldelio-crash").exists());
	}

	@Test
	public void settingsTogglesReachTheNetworkAndPerformanceManagers() {
		Meldelio.bootstrap(activity, "client", "app", false);
		TagContainerPage.ready();
		com.meldelio.settings.Settings settings = Meldelio.getSettings();
		assertNotNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));

		settings.disableJavascriptInterfaceNativeBridge();
		assertNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));
		settings.enableJavascriptInterfaceNativeBridge();
		assertNotNull(TagContainerPage.page.getJavascriptInterface(NetworkManager.JAVASCRIPT_INTERFACE_NAME));

		settings.enablePerformanceMetrics();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, events().size());
		assertTrue(events().get(0).contains("\"methodName\":\"trackPerformanceMetrics\",\"arguments\":[{\"usedMemory\":"));

		settings.disablePerformanceMetrics();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, events().size());
	}

	@Test
	public void theTagContainerComesFromTheSettingsFirstPartyDomainOrTheResource() {
		com.meldelio.settings.Settings settings = Meldelio.getSettings();
		settings.setTagContainerBaseUrl("not a url");
		settings.setFirstPartyDomain("tags.example.com");
		Meldelio.bootstrap(activity, "client", "app", false);
		assertEquals("https://tags.example.com/client/app/mobile.html", TagContainerPage.page.getLastLoadedUrl());
	}

	@Test
	public void baseHtmlIsLoadedWithTheBaseUrl() {
		Meldelio.getSettings().setTagContainerBaseUrl("http://localhost:8780/container/", "<script src=\"tags.js\"></script>");
		Meldelio.bootstrap(activity, "client", "app", false);
		assertEquals("http://localhost:8780/container/", TagContainerPage.page.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<script src=\"tags.js\"></script>", TagContainerPage.page.getLastLoadDataWithBaseURL().data);
	}
}
