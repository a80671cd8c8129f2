/*
 * Shows a weather page in a WebView and lets the user pick a region from a spinner whose entries
 * come from string and integer array resources. onCreate sets up the WebView, loads the default
 * region, then passes the names and ids through the presenter into setSectionNames, which fills
 * the spinner with a header entry in front. A spinner choice maps its position back into
 * sectionIds, and after a short delay on spinnerHandler loadRegion builds the URL and loads it.
 * onPause cancels those pending posts and closes any open action mode, and finish always plays a
 * slide-out transition.
 */
package dk.dr.nyheder.views.weather;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.batch.android.Batch;
import com.hannesdorfmann.mosby.mvp.MvpActivity;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.views.widget.WebProgressBar;

import app.news.core.presentation.weather.RegionAdapter;
import app.news.core.presentation.weather.WeatherChromeClient;
import app.news.core.presentation.weather.WeatherPresenter;
import app.news.core.presentation.weather.WeatherView;
import app.news.core.presentation.weather.WeatherWebViewClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import monitoring.agent.android.callback.ActivityLifecycleHook;

public class WeatherActivity extends MvpActivity<WeatherView, WeatherPresenter> implements WeatherView {
    /**
     * Region ids in the same order as the spinner names, set by setSectionNames; spinner position
     * p maps to sectionIds[p - 1] because entry 0 is the header.
     */
    public int[] sectionIds;
    /**
     * Carries the delayed region loads and prompt clicks, so onPause can cancel all of them in one
     * call.
     */
    public Handler spinnerHandler = new Handler();
    public Handler idleHandler = new Handler();
    @BindView(R.id.webView) public WebView webView;
    @BindView(R.id.webProgressBar) public WebProgressBar webProgressBar;
    @BindView(R.id.regionSpinner) public Spinner regionSpinner;
    @BindView(R.id.spinnerPromptTextView) public TextView spinnerPromptTextView;
    /**
     * The action mode currently on screen, or null; kept so onPause can close it.
     */
    public ActionMode actionMode;

    @Override
    public void setSectionNames(final String[] sectionNames, final int[] sectionIds) {
        this.sectionIds = sectionIds;
        // One extra slot for the header: three section names give a four-entry array with the
        // header at 0 and the names at 1 to 3.
        String[] regionsIncludingHeader = new String[sectionNames.length + 1];
        regionsIncludingHeader[0] = getString(R.string.weather_dropdown_header);
        System.arraycopy(sectionNames, 0, regionsIncludingHeader, 1, sectionNames.length);
        RegionAdapter spinnerArrayAdapter = new RegionAdapter(this, R.layout.list_item_weather_spinner, R.id.weatherSpinnerTv, regionsIncludingHeader);
        regionSpinner.setAdapter(spinnerArrayAdapter);
    }

    public final void loadRegion(final int regionId) {
        // Joins the base URL, "?", the parameter name, "=" and the id, all but the id from string
        // resources; for id 7 the query ends in "=7".
        String fullUrl = getString(R.string.weather_base_url) + "?" + getString(R.string.weather_region_id_param_name)+"="+regionId;
        webView.loadUrl(fullUrl);
    }

    @Override public WeatherPresenter createPresenter() {
        return new WeatherPresenter(this);
    }

    @Override public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Every exit, including the delayed back button and the logo click, goes through here, so the
     * slide transition always plays.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Cleared so onPause does not finish a mode that has already ended.
        actionMode = null;
    }

    @Override public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        actionMode = mode;
    }

    @OnClick(R.id.backButton) public void onBackButtonClicked() {
        // The 200 ms delay is posted on a new Handler rather than spinnerHandler, so onPause does
        // not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 200);
    }

    @OnClick(R.id.toolbarLogo) public void onClickToolbar() {
        // The extra reaches the activity that started this one only if this screen was started for
        // a result.
        setResult(RESULT_OK, new Intent().putExtra("go_to_frontpage", true));
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        ActivityLifecycleHook.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Orientation is locked only when the resource flag is true, so a configuration can keep
        // rotation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WeatherChromeClient(this));
        webView.setWebViewClient(new WeatherWebViewClient(this));

        // Wide view port with overview mode fits the page's width to the screen; JavaScript is on
        // and the built-in zoom controls are off.
        final WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);

        // The default region is loaded before the spinner is filled, so the page starts loading
        // without waiting for a choice.
        loadRegion(getResources().getInteger(R.integer.weather_default_region));

        // The presenter is read here; setSectionNames runs only after the adapter
        // and sectionIds are set up by this call.
        WeatherPresenter presenter = getPresenter();
        String[] names = presenter.context.getResources().getStringArray(R.array.weather_section_names);
        int[] ids = presenter.context.getResources().getIntArray(R.array.weather_section_ids);
        presenter.getView().setSectionNames(names, ids);
    }

    @Override public void onDestroy() {
        ActivityLifecycleHook.onDestroy(this);
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override public void onPause() {
        ActivityLifecycleHook.onPause(this);
        super.onPause();
        // Drops every pending region load and prompt click so none of them run while paused.
        spinnerHandler.removeCallbacksAndMessages(null);
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override public void onStart() {
        ActivityLifecycleHook.onStart(this);
        super.onStart();
        Batch.onStart(this);
    }

    @Override public void onStop() {
        ActivityLifecycleHook.onStop(this);
        super.onStop();
        Batch.onStop(this);
    }

    @OnItemSelected(R.id.regionSpinner)
    public void spinnerItemSelected(final Spinner regionSpinner, final int position) {
        // Each selection posts its own load 500 ms later; earlier posts are not cancelled here, so
        // fast changes load each chosen region in turn. Position 2, for example, loads
        // sectionIds[1].
        spinnerHandler.postDelayed(new Runnable() {
            @Override public void run() {
                // position 0 is the dropdown header
                if (position > 0) {
                    loadRegion(sectionIds[position - 1]);
                }
            }
        }, 500);
    }

    @OnClick(R.id.spinnerPromptTextView) public void spinnerPromptClicked() {
        // Opens the spinner's dropdown 200 ms after the prompt text is tapped, as if the spinner
        // itself had been clicked.
        spinnerHandler.postDelayed(new Runnable() {
            @Override public void run() {
                regionSpinner.performClick();
            }
        }, 200);
    }

    @Override public void onPostCreate(Bundle savedInstanceState) {
        ActivityLifecycleHook.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override public void onPostResume() {
        ActivityLifecycleHook.onPostResume(this);
        super.onPostResume();
    }

    @Override public void onRestart() {
        ActivityLifecycleHook.onRestart(this);
        super.onRestart();
    }

    @Override public void onResume() {
        ActivityLifecycleHook.onResume(this);
        super.onResume();
    }
}
