/*
 * Connects WeatherActivity's views and handlers to a view tree: the constructor looks up each
 * required view by id, stores it in the activity's field and attaches listeners that call the
 * activity's handler methods. It keeps its own references to the views that have listeners, so
 * that unbind can detach them, null the activity's fields and refuse a second call. Spinner
 * selections are wrapped in begin and end monitoring events.
 */
package dk.dr.nyheder.views.weather;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.views.widget.WebProgressBar;

import monitoring.agent.android.callback.ActivityLifecycleHook;

public class WeatherActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means unbind has already run.
   */
  private WeatherActivity target;

  private View regionSpinnerView;
  private View spinnerPromptView;
  private View toolbarLogoView;
  private View backButtonView;

  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and castView throws if the view
    // has another type; the quoted strings name the field in those errors.
    target.webView = Utils.castView(Utils.findRequiredView(source, R.id.webView, "field \'webView\'"), R.id.webView, "field \'webView\'", WebView.class);
    target.webProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.webProgressBar, "field \'webProgressBar\'"), R.id.webProgressBar, "field \'webProgressBar\'", WebProgressBar.class);
    view = Utils.findRequiredView(source, R.id.regionSpinner, "field \'regionSpinner\' and method \'spinnerItemSelected\'");
    target.regionSpinner = Utils.castView(view, R.id.regionSpinner, "field \'regionSpinner\'", Spinner.class);
    // Kept so unbind can remove the selection listener later.
    regionSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        ActivityLifecycleHook.UiEvent event = ActivityLifecycleHook.UiEvent.ItemSelected;
        ActivityLifecycleHook.onUiEventBegin(event, itemView);
        // The finally records the end event even if spinnerItemSelected throws, so begin and end
        // events stay paired.
        try {
          target.spinnerItemSelected(Utils.castParam(parent, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), position);
        } finally {
          ActivityLifecycleHook.onUiEventEnd(event);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spinnerPromptTextView, "field \'spinnerPromptTextView\' and method \'spinnerPromptClicked\'");
    target.spinnerPromptTextView = Utils.castView(view, R.id.spinnerPromptTextView, "field \'spinnerPromptTextView\'", TextView.class);
    spinnerPromptView = view;
    // The debouncing listener drops further clicks until the first has been handled, so a double
    // tap calls spinnerPromptClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.spinnerPromptClicked();
      }
    });
    // The logo and back button have no fields in the activity; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.toolbarLogo, "method \'onClickToolbar\'");
    toolbarLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToolbar();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method \'onBackButtonClicked\'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WeatherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind fails the check above.
    this.target = null;

    target.webView = null;
    target.webProgressBar = null;
    target.regionSpinner = null;
    target.spinnerPromptTextView = null;

    ((AdapterView<?>) regionSpinnerView).setOnItemSelectedListener(null);
    regionSpinnerView = null;
    spinnerPromptView.setOnClickListener(null);
    spinnerPromptView = null;
    toolbarLogoView.setOnClickListener(null);
    toolbarLogoView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
