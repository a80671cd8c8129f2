/*
 * A frame layout that lets the user pick an image or video and shows a preview of it. The
 * constructor inflates the layout, binds the views, reads the icon and label from XML attributes
 * and creates a MediaPicker tied to the hosting Activity, with a listener that points back to this
 * view. Clicks on the preview or the selector open the picker; showPreview and showLoadError
 * display the outcome, and the chosen path and type are read from the presenter.
 */
package dk.dr.nyheder.views.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dk.dr.drnyheder.R;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.layout.MvpFrameLayout;

import app.news.core.Styleable;
import app.news.core.presentation.media.MediaPicker;
import app.news.core.presentation.media.MediaPickerListener;
import app.news.core.presentation.media.MediaPickerPresenter;
import app.news.core.presentation.media.MediaPickerUi;

public class MediaPickerView extends MvpFrameLayout implements MediaPickerUi {
    @BindView(R.id.viewFlipper) public ViewFlipper viewFlipper;
    @BindView(R.id.previewImageView) public ImageView previewImageView;
    @BindView(R.id.iconImageView) public ImageView iconImageView;
    @BindView(R.id.iconLabelTextView) public TextView iconLabelTextView;
    public enum MediaType {IMAGE, VIDEO}
    public MediaPicker mediaPicker;

    public MediaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.media_picker, this);
        ButterKnife.bind(this, this);
        // Index 0 of the styled attributes is the icon drawable and index 1 the label; the array
        // is recycled once both are read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.MEDIA_PICKER_VIEW, 0, 0);
        final Drawable drawable = a.getDrawable(0);
        final String label = a.getString(1);
        a.recycle();

        iconImageView.setImageDrawable(drawable);
        iconLabelTextView.setText(label);

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        mediaPicker = new MediaPicker((Activity) getContext());
        mediaPicker.listener = new MediaPickerListener(this);
    }

    @Override
    public void showPreview(final Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
        // Child 1 of the flipper is the preview, which replaces the icon and label shown before a
        // choice is made.
        viewFlipper.setDisplayedChild(1);
        previewImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MediaPickerPresenter(getContext());
    }

    @Override
    public Rect getPreviewImageSize() {
        // Measured sizes are 0 until the view has been measured, and previewImageView is null
        // after unbinding, so either case yields a 0 by 0 rect.
        if(previewImageView!=null) {
            return new Rect(0, 0, previewImageView.getMeasuredWidth(), previewImageView.getMeasuredHeight());
        } else {
            return new Rect(0, 0, 0, 0);
        }
    }

    public String getSelectedMediaPath() {
        // Both getters cast the presenter to MediaPickerPresenter, which createPresenter always creates.
        return ((MediaPickerPresenter) getPresenter()).selectedMediaPath;
    }

    public MediaType getSelectedMediaType() {
        return ((MediaPickerPresenter) getPresenter()).selectedMediaType;
    }

    @OnClick
    public void onImageClicked() {
        // The preview and the selector open the same picker, so a chosen item can be replaced by
        // tapping its preview.
        mediaPicker.open();
    }

    @OnClick
    public void onSelectorClicked() {
        mediaPicker.open();
    }

    @Override
    public void showLoadError() {
        Toast.makeText(getContext(), R.string.image_selector_load_or_preview_scale_error, Toast.LENGTH_SHORT).show();
    }
}
