/*
 * Drives the in-app browser activity under Robolectric, opening it with a uri extra. The tests
 * check that the web view loads that uri and that a progress callback sets the weight of the bar's
 * first child. A pull-to-refresh reloads the page, and a finished page stops both the spinner and
 * the bar. The toolbar logo and the back button both finish the activity.
 */
package dk.dr.nyheder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.dr.drnyheder.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ExternalWebViewActivityTest {

    private static final String PAGE = "http://localhost:8077/articles/1.html";

    /**
     * Runs the activity through its whole start-up lifecycle with the uri extra and returns it
     * ready for clicks.
     */
    private static ExternalWebViewActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("uri", PAGE);
        return Robolectric.buildActivity(ExternalWebViewActivity.class, intent).setup().get();
    }

    @Test public void opensTheUriShowsProgressAndReloadsOnPull() throws Exception {
        ExternalWebViewActivity activity = open();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals(PAGE, webView.getLastLoadedUrl());

        webView.getWebChromeClient().onProgressChanged(activity.webView, 40);
        View bar = activity.webProgressBar.getChildAt(0);
        // Progress 40 is expected to be exactly the layout weight 40 on the bar's first child.
        assertEquals(40f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0f);

        // the pull gesture ends in the layout's refresh listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener field is private, so reflection opens it to call onRefresh the way a
        // finished swipe does.
        listener.setAccessible(true);
        // Refreshing is switched on first so that the later finished page has a spinner to stop.
        activity.swipeContainer.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeContainer)).onRefresh();
        assertEquals(1, webView.getReloadInvocations());

        webView.getWebViewClient().onPageFinished(activity.webView, PAGE);
        assertFalse(activity.swipeContainer.isRefreshing());
        assertEquals(View.GONE, activity.webProgressBar.getVisibility());
    }

    @Test public void logoAsksForTheFrontPageAndBackCloses() {
        ExternalWebViewActivity activity = open();
        activity.findViewById(R.id.toolbarLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("go_to_frontpage", false));

        ExternalWebViewActivity other = open();
        other.findViewById(R.id.backButton).performClick();
        // Advancing the clock 200 ms lets a delayed finish run, which a plain idle would not
        // reach.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(other.isFinishing());
    }
}
