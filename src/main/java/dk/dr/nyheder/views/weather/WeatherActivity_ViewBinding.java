package dk.dr.nyheder.views.weather;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.views.widget.WebProgressBar;

import e.b.c_2;

import f.c.a.c.b;

public class WeatherActivity_ViewBinding implements Unbinder {
  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    View view;
    target.webView = c_2.b(c_2.c(source, R.id.webView, "field \'webView\'"), R.id.webView, "field \'webView\'", WebView.class);
    target.webProgressBar = c_2.b(c_2.c(source, R.id.webProgressBar, "field \'webProgressBar\'"), R.id.webProgressBar, "field \'webProgressBar\'", WebProgressBar.class);
    // One lookup serves both the field and the listener, so the spinner view must exist in the
    // layout.
    view = c_2.c(source, R.id.regionSpinner, "field \'regionSpinner\' and method \'spinnerItemSelected\'");
    target.regionSpinner = c_2.b(view, R.id.regionSpinner, "field \'regionSpinner\'", Spinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // The event is begun before the handler runs and ended in finally, so it is closed even
        // when spinnerItemSelected throws.
        b.c_2 event = b.c_2.ItemSelected;
        b.e(event, itemView);
        try {
          // The parent view is cast to Spinner to match the handler's first argument; the position
          // is passed on unchanged, header row included.
          target.spinnerItemSelected(c_2.a(parent, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), position);
        } finally {
          b.g(event);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = c_2.c(source, R.id.spinnerPromptTextView, "field \'spinnerPromptTextView\' and method \'spinnerPromptClicked\'");
    target.spinnerPromptTextView = c_2.b(view, R.id.spinnerPromptTextView, "field \'spinnerPromptTextView\'", TextView.class);
    view.setOnClickListener(new e.b.b() {
      @Override
      public void a(View v) {
        target.spinnerPromptClicked();
      }
    });
    // The logo and back button are bound only for clicks and kept in no field.
    view = c_2.c(source, R.id.toolbarLogo, "method \'onClickToolbar\'");
    view.setOnClickListener(new e.b.b() {
      @Override
      public void a(View v) {
        target.onClickToolbar();
      }
    });
    view = c_2.c(source, R.id.backButton, "method \'onBackButtonClicked\'");
    view.setOnClickListener(new e.b.b() {
      @Override
      public void a(View v) {
        target.onBackButtonClicked();
      }
    });
  }
}
