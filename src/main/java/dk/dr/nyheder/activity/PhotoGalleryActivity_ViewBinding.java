/*
 * Connects a PhotoGalleryActivity to its layout. The constructor fills the target's eight view
 * fields from source and attaches debounced click listeners to the close and retry buttons, which
 * call onCloseButtonClicked and onRetryButtonClicked. Those two views are kept here so that unbind
 * can detach the listeners, and unbind clears everything and throws if it is called a second time.
 */
package dk.dr.nyheder.activity;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

public class PhotoGalleryActivity_ViewBinding<T extends PhotoGalleryActivity> implements Unbinder {
    protected T target;

    private View closeButtonView;
    private View retryButtonView;

    public PhotoGalleryActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // One lookup serves both the field and the click handler. The lookup throws when the id is
        // absent, and castView throws unless the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onCloseButtonClicked'");
        target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", ImageView.class);
        closeButtonView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the main thread has
        // processed the previous one, so a fast double tap on close reaches the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onCloseButtonClicked();
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.captionLayout = Utils.findRequiredViewAsType(source, R.id.captionLayout, "field 'captionLayout'", ViewGroup.class);
        target.captionTextView = Utils.findRequiredViewAsType(source, R.id.captionTextView, "field 'captionTextView'", TextView.class);
        target.pageInfoTextView = Utils.findRequiredViewAsType(source, R.id.pageInfoTextView, "field 'pageInfoTextView'", TextView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", ViewGroup.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
        target.retryButton = Utils.castView(view1, R.id.retry_button, "field 'retryButton'", Button.class);
        retryButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onRetryButtonClicked();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran. The views' listeners, which capture target, are
        // detached along with the fields.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.closeButton = null;
        target.viewPager = null;
        target.captionLayout = null;
        target.captionTextView = null;
        target.pageInfoTextView = null;
        target.errorLayout = null;
        target.retryButton = null;
        target.progressBar = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;

        this.target = null;
    }
}
