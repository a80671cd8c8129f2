/*
 * Binds MediaPickerView's views by id and routes clicks on the preview image and on the selection
 * view to onImageClicked and onSelectorClicked. The views that get listeners are kept so unbind
 * can detach them; unbind then nulls the target's fields and throws if it is called again.
 */
package dk.dr.nyheder.views.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dk.dr.drnyheder.R;

public class MediaPickerView_ViewBinding implements Unbinder {
  private MediaPickerView target;

  private View previewImageViewView;
  private View selectionViewView;

  public MediaPickerView_ViewBinding(final MediaPickerView target, View source) {
    this.target = target;
    View view;
    // Throws if the id is missing from source or the view found there has another type.
    target.viewFlipper = Utils.castView(Utils.findRequiredView(source, R.id.viewFlipper, "field \'viewFlipper\'"), R.id.viewFlipper, "field \'viewFlipper\'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.previewImageView, "field \'previewImageView\' and method \'onImageClicked\'");
    target.previewImageView = Utils.castView(view, R.id.previewImageView, "field \'previewImageView\'", ImageView.class);
    previewImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    target.iconImageView = Utils.castView(Utils.findRequiredView(source, R.id.iconImageView, "field \'iconImageView\'"), R.id.iconImageView, "field \'iconImageView\'", ImageView.class);
    target.iconLabelTextView = Utils.castView(Utils.findRequiredView(source, R.id.iconLabelTextView, "field \'iconLabelTextView\'"), R.id.iconLabelTextView, "field \'iconLabelTextView\'", TextView.class);
    // selectionView has no field on the target; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.selectionView, "method \'onSelectorClicked\'");
    selectionViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectorClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MediaPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above.
    this.target = null;

    target.viewFlipper = null;
    target.previewImageView = null;
    target.iconImageView = null;
    target.iconLabelTextView = null;

    // Detaching the listeners stops these views from calling into a view that has been unbound.
    previewImageViewView.setOnClickListener(null);
    previewImageViewView = null;
    selectionViewView.setOnClickListener(null);
    selectionViewView = null;
  }
}
