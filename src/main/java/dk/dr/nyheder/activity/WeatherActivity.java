/*
 * Shows a weather web page for a chosen region in a WebView, with a spinner of region names that
 * the presenter fills through updateRegionsSpinner. onCreate binds the views, locks portrait when
 * resources ask for it, and sets up the WebView, which at once loads the default region. Only then
 * does it ask the presenter for regions. Picking a region maps the spinner position through
 * regionIds to an id and loads a URL built from string resources. Page events drive the progress
 * bar and reveal the page, and load errors swap in a local error page. Back and the toolbar logo
 * both finish with a slide animation, the logo also returning a front-page request.
 */
package dk.dr.nyheder.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.presenter.WeatherPresenter;
import dk.dr.nyheder.mvp.view.WeatherView;
import dk.dr.nyheder.widget.WebProgressBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * getPresenter in onCreate relies on the presenter already made through createPresenter during
 * super.onCreate.
 */
public class WeatherActivity extends MvpActivity implements WeatherView {

    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.webProgressBar) WebProgressBar webProgressBar;
    @BindView(R.id.regionSpinner) Spinner regionSpinner;
    @BindView(R.id.spinnerPromptTextView) TextView spinnerPromptTextView;

    /**
     * Action mode currently shown, such as text selection in the page; null when none, so
     * endActionMode does nothing.
     */
    private ActionMode actionMode;
    /**
     * Runs the delayed spinner click and region loads; onDestroy clears it so none of them fire
     * after the activity is gone.
     */
    private Handler uiHandler = new Handler();
    /**
     * Holds only the pending reveal posted by onPageFinished, so onPageStarted can cancel it
     * without touching the spinner work on uiHandler.
     */
    private Handler pageHandler = new Handler();
    /**
     * Parallel to the spinner entries: regionIds[i] is the id for regionNames[i].
     */
    private int[] regionIds;

    /**
     * Delegates to buildPresenter, which makes a new presenter bound to this view.
     */
    @Override public MvpPresenter createPresenter() {
        Meldelio.evaluateEvent(this, "createPresenter", null);
        return buildPresenter();
    }

    /**
     * The spinner dropdown opens 200 ms after the tap rather than at once.
     */
    @OnClick(R.id.spinnerPromptTextView) public void spinnerPromptClicked() {
        Meldelio.evaluateEvent(this, "spinnerPromptClicked", null);
        // play the illusion that the spinner was clicked whenever the textview is clicked
        uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                Meldelio.evaluateEvent(this, "run", null);
                regionSpinner.performClick();
            }
        }, 200);
    }

    /**
     * The position is turned into a region id only when the 500 ms delay ends. For example, with
     * ids {10, 20, 30}, position 2 loads region 30.
     */
    @OnItemSelected(R.id.regionSpinner) public void spinnerItemSelected(Spinner spinner, final int position) {
        Meldelio.evaluateEvent(this, "spinnerItemSelected", new Object[] {spinner, new Integer(position)});
        uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                Meldelio.evaluateEvent(this, "run", null);
                loadWeather(regionIds[position]);
            }
        }, 500);
    }

    /**
     * Names and ids must have the same length and order. The array reference is kept for lookups
     * at selection time.
     */
    @Override public void updateRegionsSpinner(String[] regionNames, int[] ids) {
        Meldelio.evaluateEvent(this, "updateRegionsSpinner", new Object[] {regionNames, ids});
        regionIds = ids;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, regionNames);
        regionSpinner.setAdapter(adapter);
    }

    /**
     * Uses a fresh Handler, so this delayed finish is not among the callbacks removed in
     * onDestroy.
     */
    @OnClick(R.id.backButton) public void onBackButtonClicked() {
        Meldelio.evaluateEvent(this, "onBackButtonClicked", null);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {Meldelio.evaluateEvent(this, "run", null); finish();}
        }, 200);
    }

    /**
     * Returns RESULT_OK with go_to_frontpage set to true. The overridden finish adds the slide
     * animation.
     */
    @OnClick(R.id.toolbarLogo) public void onClickToolbar() {
        Meldelio.evaluateEvent(this, "onClickToolbar", null);
        setResult(RESULT_OK, new Intent().putExtra("go_to_frontpage", true));
        finish();
    }

    /**
     * Order matters: the layout must be set before binding, and the views must be bound before
     * setupWebView touches webView. Regions are requested last.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_old);
        ButterKnife.bind(this);

        setupScreenRotation();
        setupWebView();

        ((WeatherPresenter) getPresenter()).loadRegions();
    }

    /**
     * Drops the queued prompt click and any pending region load.
     */
    @Override protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Closes an open action mode when the screen is left.
     */
    @Override protected void onPause() {
        super.onPause();
        endActionMode();
    }

    /**
     * Wraps the base context with Calligraphy so views inflated here get its font handling.
     */
    @Override protected void attachBaseContext(Context newBase) {
        Meldelio.evaluateEvent(this, "attachBaseContext", new Object[] {newBase});
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The transition is set after super.finish, so every way out of this screen slides to the
     * right.
     */
    @Override public void finish() {
        Meldelio.evaluateEvent(this, "finish", null);
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override public void onActionModeStarted(ActionMode actionMode) {
        Meldelio.evaluateEvent(this, "onActionModeStarted", new Object[] {actionMode});
        super.onActionModeStarted(actionMode);
        this.actionMode = actionMode;
    }

    @Override public void onActionModeFinished(ActionMode actionMode) {
        Meldelio.evaluateEvent(this, "onActionModeFinished", new Object[] {actionMode});
        super.onActionModeFinished(actionMode);
        this.actionMode = null;
    }

    /**
     * When portrait_only is false, the orientation is left to the system.
     */
    private void setupScreenRotation() {
        Meldelio.evaluateEvent(this, "setupScreenRotation", null);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The WebView starts hidden and is shown by the first finished page. Later loads keep the old
     * page visible while the bar runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        Meldelio.evaluateEvent(this, "setupWebView", null);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int progress) {
                Meldelio.evaluateEvent(this, "onProgressChanged", new Object[] {view, new Integer(progress)});
                // Progress arrives as 0 to 100 and is passed straight to the bar.
                webProgressBar.setProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Meldelio.evaluateEvent(this, "onPageStarted", new Object[] {view, url, favicon});
                pageHandler.removeCallbacksAndMessages(null); // Stop any hiding of progress bar
                // The bar is reset so a new load never starts from the previous page's value.
                webProgressBar.setProgress(0);
                webProgressBar.setVisibility(View.VISIBLE);
            }

            // onPageFinished also fires for the error page, so it is revealed the same way. A page
            // start within the 250 ms cancels the reveal.
            @Override public void onPageFinished(WebView view, String url) {
                Meldelio.evaluateEvent(this, "onPageFinished", new Object[] {view, url});
                // Wait a quarter second before hiding the progress bar and showing the page.
                pageHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        Meldelio.evaluateEvent(this, "run", null);
                        webProgressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // For a failing weather URL, the asset error page is loaded in its place.
                Meldelio.evaluateEvent(this, "onReceivedError", new Object[] {webView, new Integer(errorCode), description, failingUrl});
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Don't load the error page again when the error page itself fails
                if (!failingUrl.endsWith("error_weather.html")) {
                    loadErrorPage();
                }
            }
        });

        // A wide viewport with overview mode fits the page to the screen width. Zoom controls stay
        // off.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // Load the default region
        loadWeather(getResources().getInteger(R.integer.weather_default_region));
    }

    private void loadWeather(int regionId) {
        Meldelio.evaluateEvent(this, "loadWeather", new Object[] {new Integer(regionId)});
        // For a base X and parameter name p, region 5 gives X?p=5.
        String weatherUrl = getString(R.string.weather_base_url) + "?" + getString(R.string.weather_region_id_param_name) + "=" + regionId;
        webView.loadUrl(weatherUrl);
    }

    private void loadErrorPage() {
        Meldelio.evaluateEvent(this, "loadErrorPage", null);
        // Page packaged in the app's assets, so it needs no network.
        webView.loadUrl("file:///android_asset/web/error_weather.html");
    }

    private void endActionMode() {
        Meldelio.evaluateEvent(this, "endActionMode", null);
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Each call creates a new presenter; createPresenter is its only caller here.
     */
    public WeatherPresenter buildPresenter() {
        return new WeatherPresenter(this);
    }
}
