package dk.dr.nyheder.views.photogallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dk.dr.drnyheder.R;

/**
 * Binds the gallery's views and its close and retry click handlers; all ids are required.
 */
public class PhotoGalleryActivity_ViewBinding implements Unbinder {
    private PhotoGalleryActivity target;

    private View closeButtonView;
    private View retryButtonView;

    public PhotoGalleryActivity_ViewBinding(final PhotoGalleryActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onCloseButtonClicked'");
        target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", ImageView.class);
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseButtonClicked();
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.captionLayout = Utils.findRequiredViewAsType(source, R.id.captionLayout, "field 'captionLayout'", ViewGroup.class);
        target.captionTextView = Utils.findRequiredViewAsType(source, R.id.captionTextView, "field 'captionTextView'", TextView.class);
        target.pageInfoTextView = Utils.findRequiredViewAsType(source, R.id.pageInfoTextView, "field 'pageInfoTextView'", TextView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", ViewGroup.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'errorTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.retryButton, "field 'retryButton' and method 'onRetryButtonClicked'");
        target.retryButton = Utils.castView(view, R.id.retryButton, "field 'retryButton'", Button.class);
        retryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRetryButtonClicked();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PhotoGalleryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeButton = null;
        target.viewPager = null;
        target.captionLayout = null;
        target.captionTextView = null;
        target.pageInfoTextView = null;
        target.errorLayout = null;
        target.errorTextView = null;
        target.retryButton = null;
        target.progressBar = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;
    }
}
