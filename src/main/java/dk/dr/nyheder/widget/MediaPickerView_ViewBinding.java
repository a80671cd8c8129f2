/*
 * Wires MediaPickerView's views and click handlers for ButterKnife. The constructor finds each
 * required view in source, stores it on the target, and attaches debounced click listeners that
 * call onImageClicked and onSelectorClicked. unbind reverses this by clearing the target's view
 * fields and removing both listeners. Because target is set to null last, a second call to unbind
 * returns at once.
 */
package dk.dr.nyheder.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

public class MediaPickerView_ViewBinding<T extends MediaPickerView> implements Unbinder {

    /**
     * Constructor.
     */
    public MediaPickerView_ViewBinding(final T target, View source) {

        this.target = target;

        // Each findRequired call throws if the id is missing from the layout, and the description
        // string names the field or method for the error message.
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        // The preview view is looked up once and used both as the target's field and as the source
        // of image clicks.
        View previewImageViewView  = Utils.findRequiredView(source, R.id.previewImageView, "field 'previewImageView' and method 'onImageClicked'");
        target.previewImageView = Utils.castView(previewImageViewView, R.id.previewImageView, "field 'previewImageView'", ImageView.class);
        previewImageClickView = previewImageViewView;
        // A DebouncingOnClickListener ignores further clicks until the current one has been
        // handled, so a quick double tap starts only one pick.
        previewImageClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {view});
                target.onImageClicked();
            }
        });
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ImageView.class);
        target.iconLabelTextView = Utils.findRequiredViewAsType(source, R.id.iconLabelTextView, "field 'iconLabelTextView'", TextView.class);
        // selectionView is only a click source; the target has no field for it, so it is kept here
        // in order to detach its listener later.
        View selectionViewView = Utils.findRequiredView(source, R.id.selectionView, "method 'onSelectorClicked'");
        selectionView = selectionViewView;
        selectionViewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {view});
                target.onSelectorClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        target.viewFlipper = null;
        target.previewImageView = null;
        target.iconImageView = null;
        target.iconLabelTextView = null;

        // Removing the listeners stops the views from holding references to the target after
        // unbinding.
        previewImageClickView.setOnClickListener(null);
        previewImageClickView = null;
        selectionView.setOnClickListener(null);
        selectionView = null;

        this.target = null;
    }

    protected T target;

    private View previewImageClickView;

    private View selectionView;
}
