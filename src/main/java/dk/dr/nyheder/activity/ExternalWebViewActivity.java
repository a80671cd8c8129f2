/*
 * Shows one web page in a WebView and keeps two widgets in step with it. The progress bar follows
 * the load through the chrome client's progress and the view client's page start and finish. The
 * pull-to-refresh spinner runs from a pull until the reloaded page finishes. The page comes from
 * the "uri" extra, which ContactIntents sets. Closing by the toolbar, the delayed back button or
 * the system goes through the overridden finish, so the slide-out animation is applied.
 */
package dk.dr.nyheder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.widget.ScrollObservableWebView;
import dk.dr.nyheder.widget.WebProgressBar;

/**
 * In-app browser for the site's own links: shows the page of extra "uri" with its load progress, and reloads it
 * on a pull down.
 */
public class ExternalWebViewActivity extends AppCompatActivity {

    ViewGroup customToolBar;
    ScrollObservableWebView webView;
    WebProgressBar webProgressBar;
    SwipeRefreshLayout swipeContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind runs, as binding looks up views in the
        // inflated layout.
        setContentView(R.layout.activity_external_web_view);
        ButterKnife.bind(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int progress) {
                Meldelio.evaluateEvent(this, "onProgressChanged", new Object[] {view, new Integer(progress)});
                // WebView reports progress as a percentage from 0 to 100, so it goes to the bar
                // unchanged.
                webProgressBar.setProgress(progress);
            }
        });
        // Links on the page open here too.
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Meldelio.evaluateEvent(this, "onPageStarted", new Object[] {view, url, favicon});
                // Each new page, including a followed link or a reload, restarts the bar from zero
                // and shows it again after the last finish hid it.
                webProgressBar.setProgress(0);
                webProgressBar.setVisibility(View.VISIBLE);
            }

            @Override public void onPageFinished(WebView view, String url) {
                Meldelio.evaluateEvent(this, "onPageFinished", new Object[] {view, url});
                webProgressBar.setVisibility(View.GONE);
                // Ends the spinner that a pull started; when no refresh is running this has no
                // effect.
                swipeContainer.setRefreshing(false);
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                Meldelio.evaluateEvent(this, "onRefresh", null);
                webView.reload();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("uri"));
    }

    public void onClickToolbar() {
        Meldelio.evaluateEvent(this, "onClickToolbar", null);
        // ask the caller to show the front page and close this screen
        setResult(RESULT_OK, new Intent().putExtra("go_to_frontpage", true));
        finish();
    }

    public void onBackButtonClicked() {
        Meldelio.evaluateEvent(this, "onBackButtonClicked", null);
        // Closes 200 ms later instead of at once, through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 200L);
    }

    @Override public void finish() {
        Meldelio.evaluateEvent(this, "finish", null);
        super.finish();
        // Android applies the transition only when it is called right after finish, so these two
        // lines must stay in this order.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
