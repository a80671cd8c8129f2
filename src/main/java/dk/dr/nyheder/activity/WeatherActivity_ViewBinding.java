/*
 * Connects WeatherActivity's annotated fields and handlers to its layout. The constructor looks up
 * each view by id and fills the four fields. It installs listeners that forward spinner
 * selections, prompt taps, toolbar logo taps and back taps to the matching activity methods. The
 * clicked views are kept so unbind can detach exactly those listeners. unbind clears everything
 * once, and a second call throws.
 */
package dk.dr.nyheder.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.widget.WebProgressBar;

public class WeatherActivity_ViewBinding<T extends WeatherActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listeners. The toolbar logo and back button have no field
     * in the activity.
     */
    private View regionSpinnerView;
    private View spinnerPromptView;
    private View toolbarLogoView;
    private View backButtonView;

    public WeatherActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws when the id is missing or the view has another type, naming the field in the
        // message.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.webProgressBar = Utils.findRequiredViewAsType(source, R.id.webProgressBar, "field 'webProgressBar'", WebProgressBar.class);
        View view;
        // The description names both the field and the handler, so a missing view points at both
        // uses.
        view = Utils.findRequiredView(source, R.id.regionSpinner, "field 'regionSpinner' and method 'spinnerItemSelected'");
        target.regionSpinner = Utils.castView(view, R.id.regionSpinner, "field 'regionSpinner'", Spinner.class);
        regionSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Meldelio.evaluateEvent(this, "onItemSelected", new Object[] {parent, itemView, new Integer(position), new Long(id)});
                target.spinnerItemSelected(
                        Utils.<Spinner>castParam(parent, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Meldelio.evaluateEvent(this, "onNothingSelected", new Object[] {parent});
            }
        });
        view = Utils.findRequiredView(source, R.id.spinnerPromptTextView, "field 'spinnerPromptTextView' and method 'spinnerPromptClicked'");
        target.spinnerPromptTextView = Utils.castView(view, R.id.spinnerPromptTextView, "field 'spinnerPromptTextView'", TextView.class);
        spinnerPromptView = view;
        // The debouncing listener ignores further clicks until the current one has been handled on
        // the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {v});
                target.spinnerPromptClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarLogo, "method 'onClickToolbar'");
        toolbarLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {v});
                target.onClickToolbar();
            }
        });
        view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonClicked'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {v});
                target.onBackButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fields are nulled first, then the listeners come off the kept views so they no
        // longer reach the activity.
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

        // Marks the binding as cleared for the guard above.
        this.target = null;
    }
}
