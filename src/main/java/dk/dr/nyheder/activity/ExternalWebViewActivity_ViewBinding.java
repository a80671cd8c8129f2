/*
 * Connects an ExternalWebViewActivity to its layout. The constructor copies four views from source
 * into the target's fields, then attaches debounced click listeners to the toolbar logo and the
 * back button; these call the target's onClickToolbar and onBackButtonClicked. The two clicked
 * views are kept in this binding so that unbind can detach their listeners. unbind can run only
 * once after construction, because a second call finds target null and throws.
 */
package dk.dr.nyheder.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.widget.ScrollObservableWebView;
import dk.dr.nyheder.widget.WebProgressBar;

public class ExternalWebViewActivity_ViewBinding<T extends ExternalWebViewActivity> implements Unbinder {
    protected T target;

    private View toolbarLogoView;
    private View backButtonView;

    /**
     * Each required lookup throws if source has no view with that id. The typed lookups also throw
     * if the view is of another class, so a layout that lacks any of these views fails here rather
     * than later.
     */
    public ExternalWebViewActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.customToolBar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolBar'", ViewGroup.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.externalWebView, "field 'webView'", ScrollObservableWebView.class);
        target.webProgressBar = Utils.findRequiredViewAsType(source, R.id.webProgressBar, "field 'webProgressBar'", WebProgressBar.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.toolbarLogo, "method 'onClickToolbar'");
        toolbarLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onClickToolbar();
            }
        });

        View view1;
        view1 = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonClicked'");
        backButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onBackButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Clears the target's view fields and both listeners, and forgets target last, so a
        // repeated call fails at the check.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.customToolBar = null;
        target.webView = null;
        target.webProgressBar = null;
        target.swipeContainer = null;

        toolbarLogoView.setOnClickListener(null);
        toolbarLogoView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
