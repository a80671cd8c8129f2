package dk.dr.nyheder.views.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import dk.dr.drnyheder.R;

import e.b.b;
import e.b.c_2;

public class MediaPickerView_ViewBinding implements Unbinder {
  public MediaPickerView_ViewBinding(final MediaPickerView target, View source) {
    View view;
    target.viewFlipper = c_2.b(c_2.c(source, R.id.viewFlipper, "field \'viewFlipper\'"), R.id.viewFlipper, "field \'viewFlipper\'", ViewFlipper.class);
    // The preview image is kept as a field and also given a click handler that reopens the picker.
    view = c_2.c(source, R.id.previewImageView, "field \'previewImageView\' and method \'onImageClicked\'");
    target.previewImageView = c_2.b(view, R.id.previewImageView, "field \'previewImageView\'", ImageView.class);
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onImageClicked();
      }
    });
    target.iconImageView = c_2.b(c_2.c(source, R.id.iconImageView, "field \'iconImageView\'"), R.id.iconImageView, "field \'iconImageView\'", ImageView.class);
    target.iconLabelTextView = c_2.b(c_2.c(source, R.id.iconLabelTextView, "field \'iconLabelTextView\'"), R.id.iconLabelTextView, "field \'iconLabelTextView\'", TextView.class);
    // The selection view is bound only to receive clicks and is kept in no field.
    view = c_2.c(source, R.id.selectionView, "method \'onSelectorClicked\'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onSelectorClicked();
      }
    });
  }
}
