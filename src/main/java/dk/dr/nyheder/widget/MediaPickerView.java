/*
 * Compound view that lets the user pick an image or video and then shows a preview, built on
 * Mosby's MVP frame layout. A click on the preview or the selector starts
 * MediaPickerController.pickMedia, and results of that flow must be passed in through
 * handleActivityResult. The controller's listener hands the chosen Uri to MediaPickerPresenter,
 * and the view callbacks onPreviewImageReady and onPreviewImageFail show the outcome. The selected
 * path and type are read from the presenter, not stored in the view.
 */
package dk.dr.nyheder.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.layout.MvpFrameLayout;
import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.presenter.MediaPickerPresenter;
import dk.dr.nyheder.mvp.view.MediaPickerMvpView;

public class MediaPickerView extends MvpFrameLayout implements MediaPickerMvpView {

    /**
     * These fields are set by MediaPickerView_ViewBinding during ButterKnife.bind in init, so they
     * are null before that and after unbind.
     */
    @BindView(R.id.iconImageView)
    ImageView iconImageView;

    @BindView(R.id.iconLabelTextView)
    TextView iconLabelTextView;

    @BindView(R.id.previewImageView)
    ImageView previewImageView;

    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    public enum MediaType {
        IMAGE,
        VIDEO
    }

    /**
     * Created in init from the context cast to Activity; every pick request and every activity
     * result goes through it.
     */
    private MediaPickerController controller;

    public MediaPickerView(Context context) {
        super(context);
        init(null, 0);
    }

    public MediaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MediaPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Order matters: the layout is inflated before ButterKnife.bind, and the bound views must
     * exist before the icon and label are set.
     */
    private void init(AttributeSet attrs, int defStyle) {
        Meldelio.evaluateEvent(this, "init", new Object[] {attrs, new Integer(defStyle)});
        LayoutInflater.from(getContext()).inflate(R.layout.media_picker, this);
        ButterKnife.bind(this);

        // Load attributes: index 0 is the label icon, index 1 the label text
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, dk.dr.nyheder.R.styleable.MediaPickerView, defStyle, 0);

        // Either attribute may be absent, which gives a null drawable or a null label and leaves
        // the icon or text empty.
        Drawable iconDraw = a.getDrawable(dk.dr.nyheder.R.styleable.MediaPickerView_mediaPickerIcon);
        String labelString = a.getString(dk.dr.nyheder.R.styleable.MediaPickerView_mediaPickerLabel);

        // Recycled only after both values are read, since a recycled TypedArray must not be used
        // again.
        a.recycle();

        this.iconImageView.setImageDrawable(iconDraw);
        this.iconLabelTextView.setText(labelString);

        // Inflating this view with a context that is not an Activity, such as the application
        // context, throws ClassCastException here.
        this.controller = new MediaPickerController((Activity) getContext());
        // The listener looks the presenter up with getPresenter() at callback time instead of
        // capturing it, and casts it to MediaPickerPresenter.
        this.controller.setListener(new MediaPickerController.Listener() {
            @Override
            public void onImageSelected(Uri imageUri) {
                Meldelio.evaluateEvent(this, "onImageSelected", new Object[] {imageUri});
                ((MediaPickerPresenter) getPresenter()).onImageSelected(imageUri);
            }

            @Override
            public void onVideoSelected(Uri videoUri) {
                Meldelio.evaluateEvent(this, "onVideoSelected", new Object[] {videoUri});
                ((MediaPickerPresenter) getPresenter()).onVideoSelected(videoUri);
            }
        });
    }



    /**
     * Mosby calls this to get the presenter; it delegates to newPresenter, which builds a
     * MediaPickerPresenter from this view's context.
     */
    @Override
    public MvpPresenter createPresenter() {
        Meldelio.evaluateEvent(this, "createPresenter", null);
        return newPresenter();
    }

    /**
     * The request code, result code and data are passed unchanged to the controller, which handles
     * the result of the pick flow.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Meldelio.evaluateEvent(this, "onActivityResult", new Object[] {new Integer(requestCode), new Integer(resultCode), data});
        if (this.controller != null) {
            this.controller.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the bitmap, switches the ViewFlipper to its second child (index 1) and fades the
     * preview in with the platform fade_in animation.
     */
    @Override
    public void onPreviewImageReady(Bitmap previewBitmap) {
        Meldelio.evaluateEvent(this, "onPreviewImageReady", new Object[] {previewBitmap});
        this.previewImageView.setImageBitmap(previewBitmap);
        this.viewFlipper.setDisplayedChild(1);
        this.previewImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    /**
     * Only shows a short toast; the flipper keeps its current child, so an earlier preview stays
     * visible.
     */
    @Override
    public void onPreviewImageFail() {
        Meldelio.evaluateEvent(this, "onPreviewImageFail", null);
        Toast.makeText(getContext(), R.string.image_selector_load_or_preview_scale_error, Toast.LENGTH_SHORT).show();
    }

    public MediaPickerPresenter newPresenter() {
        return new MediaPickerPresenter(getContext());
    }

    /**
     * Before the first layout pass the measured size is 0 by 0, the same as the fallback used when
     * the view is not bound.
     */
    @Override
    public Rect getPreviewImageSize() {
        Meldelio.evaluateEvent(this, "getPreviewImageSize", null);
        return previewImageView != null ?
                new Rect(0, 0, this.previewImageView.getMeasuredWidth(), this.previewImageView.getMeasuredHeight()) : new Rect(0, 0, 0, 0);
    }

    /**
     * Both selection getters read from the presenter and cast it to MediaPickerPresenter.
     */
    public String getSelectedMediaPath() {
        Meldelio.evaluateEvent(this, "getSelectedMediaPath", null);
        return ((MediaPickerPresenter) getPresenter()).getSelectedMediaPath();
    }

    public MediaType getSelectedMediaType() {
        Meldelio.evaluateEvent(this, "getSelectedMediadType", null);
        return ((MediaPickerPresenter) getPresenter()).getSelectedMediaType();
    }

    /**
     * The generated binding wires previewImageView to this handler and selectionView to
     * onSelectorClicked; both start the same pick flow.
     */
    @OnClick
    public void onImageClicked() {
        Meldelio.evaluateEvent(this, "onImageClicked", null);
        this.controller.pickMedia();
    }

    @OnClick
    public void onSelectorClicked() {
        Meldelio.evaluateEvent(this, "onSelectorClicked", null);
        this.controller.pickMedia();
    }
}
