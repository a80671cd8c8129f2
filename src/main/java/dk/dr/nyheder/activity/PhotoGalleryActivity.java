/*
 * Shows a swipeable full-screen gallery of photos described by a JSON intent extra. onCreate
 * restores any saved page, binds the views and parses the extra into galleryInfo; it then either
 * builds the pager or shows an error toast and finishes. PhotoPagerAdapter creates one zoomable
 * PhotoView per page, records it by position and asks the presenter to load that page's bitmap.
 * The presenter reports back through onPhotoLoadStarted, onPhotoLoadFinished and onPhotoError, and
 * the progress bar and error layout show the presenter's state for the page on screen. Tapping a
 * page fades the close button and caption out or in.
 */
package dk.dr.nyheder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldelio.Meldelio;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hannesdorfmann.mosby.mvp.MvpActivity;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.mvp.presenter.PhotoGalleryPresenter;
import dk.dr.nyheder.mvp.view.PhotoGalleryView;
import dk.dr.nyheder.util.DisplayUtils;
import dk.dr.nyheder.rest.entity.PhotoGalleryInfo;

import java.util.List;

import news.app.core.views.animation.AnimationEndListener;

import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoGalleryActivity extends MvpActivity<PhotoGalleryView, PhotoGalleryPresenter> implements PhotoGalleryView {

    /**
     * Filled by ButterKnife.bind in onCreate, so these are null before that call.
     */
    @BindView(R.id.closeButton) ImageView closeButton;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.captionLayout) ViewGroup captionLayout;
    @BindView(R.id.captionTextView) TextView captionTextView;
    @BindView(R.id.pageInfoTextView) TextView pageInfoTextView;
    @BindView(R.id.errorLayout) ViewGroup errorLayout;
    @BindView(R.id.retry_button) Button retryButton;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    /**
     * Null until setupViewPager runs, and stays null when the gallery could not be read.
     */
    private PhotoPagerAdapter pagerAdapter;
    private PhotoGalleryInfo galleryInfo;
    /**
     * -1 means no page was saved, in which case the gallery's own offset picks the first page.
     */
    private int savedPosition = -1;
    /**
     * Tracks whether the close button and caption are shown; only toggleControls changes it.
     */
    private boolean controlsVisible = true;

    private void restoreState(Bundle savedInstanceState) {
        Meldelio.evaluateEvent(this, "handleSavedInstanceState", new Object[]{savedInstanceState});
        if (savedInstanceState != null) {
            // Reads the key that onSaveInstanceState writes, or -1 if it is absent.
            savedPosition = savedInstanceState.getInt("position", -1);
        }
    }

    /**
     * Runs a 150 ms linear alpha animation. The animation is not kept once it ends, so a fade-out
     * sets the view INVISIBLE at the end to keep it hidden. A fade-in from exactly 0 makes the
     * view VISIBLE first so the animation can be seen.
     */
    private void fadeView(final View view, float startAlpha, final float endAlpha) {
        Meldelio.evaluateEvent(this, "startFadeAnim", new Object[]{view, startAlpha, endAlpha});
        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(150);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Meldelio.evaluateEvent(this, "onAnimationEnd", new Object[]{animation});
                if (endAlpha == 0.0f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (startAlpha == 0.0f) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }

    /**
     * The caption uses the given position, while the progress and error indicators read the
     * pager's current item.
     */
    private void updateAllForPosition(int position) {
        Meldelio.evaluateEvent(this, "updateAllForPosition", new Object[]{position});
        updatePhotoCaption(position);
        updateProgressIndicator();
        updateErrorView();
    }

    private void updatePhotoCaption(int position) {
        Meldelio.evaluateEvent(this, "updatePhotoCaption", new Object[]{position});
        PhotoGalleryInfo.ImageInfo imageInfo = galleryInfo.getImages().get(position);
        StringBuilder captionBuilder = new StringBuilder(imageInfo.getCaption() == null ? "" : imageInfo.getCaption());
        String credits = getString(R.string.photo_gallery_credits, imageInfo.getPhotographer(),
                imageInfo.getCopyright());
        if (!TextUtils.isEmpty(imageInfo.getPhotographer())
            && !TextUtils.isEmpty(imageInfo.getCopyright())) {
            captionBuilder.append("\n").append(credits);
        }
        captionTextView.setText(captionBuilder);
        // For position 2 of 5 images the text is "3/5" and only "3" is coloured. At position 9 of
        // 12 it is "10/12", and the span covers both digits because it ends at pageTxt.length().
        String pageTxt = String.valueOf(position + 1);
        pageInfoTextView.setText(pageTxt + "/" + galleryInfo.getImages().size(), TextView.BufferType.SPANNABLE);
        // The cast holds because the text was set with BufferType.SPANNABLE.
        Spannable s = (Spannable)pageInfoTextView.getText();
        int color = ResourcesCompat.getColor(getResources(), R.color.dr_red_color, null);
        s.setSpan(new ForegroundColorSpan(color), 0, pageTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Leaves galleryInfo null when there is no intent, no galleryInfoJson extra or the JSON is
     * malformed; onCreate treats null as a failure and finishes.
     */
    private void readIntent() {
        Meldelio.evaluateEvent(this, "readIntent", null);
        Intent i = getIntent();
        if (i != null && i.hasExtra("galleryInfoJson")) {
            String json = i.getStringExtra("galleryInfoJson");
            Gson gson = new Gson();
            try {
                galleryInfo = gson.fromJson(json, PhotoGalleryInfo.class);
            } catch (JsonSyntaxException e) {
                Timber.e(e, "Failed to parse gallery json");
            }
        }
    }

    /**
     * Needs bound views and a non-null galleryInfo.
     */
    private void setupViewPager() {
        Meldelio.evaluateEvent(this, "setupViewPager", null);
        pagerAdapter = new PhotoPagerAdapter(galleryInfo.getImages());
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so up to five PhotoViews exist
        // and load at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Meldelio.evaluateEvent(this, "onPageSelected", new Object[]{position});
                updateAllForPosition(position);
            }
        });

        // A saved page wins over the gallery's offset, and the result is capped at the last index:
        // an offset of 7 with 5 images starts on page 4.
        int startPos = savedPosition > -1 ? savedPosition : galleryInfo.getOffset();
        viewPager.setCurrentItem(Math.min(startPos, galleryInfo.getImages().size() - 1));
        // Selecting page 0 while already on page 0 fires no page-change event, so the captions and
        // indicators are updated here directly, unless there is no image.
        if (viewPager.getCurrentItem() == 0 && !galleryInfo.getImages().isEmpty()) {
            updateAllForPosition(0);
        }
    }

    private void updateProgressIndicator() {
        Meldelio.evaluateEvent(this, "updateProgressIndicator", null);
        // Asks the presenter about the current page rather than the page a callback names, so the
        // spinner follows only the page on screen.
        boolean loading = getPresenter().isPhotoLoading(viewPager.getCurrentItem());
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void updateErrorView() {
        Meldelio.evaluateEvent(this, "updateErrorView", null);
        boolean error = getPresenter().hasPhotoError(viewPager.getCurrentItem());
        errorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    /**
     * Create presenter that starts to handle the underlying data and logic
     * of this View.
     */
    public PhotoGalleryPresenter newPresenter() {
        return new PhotoGalleryPresenter(this);
    }

    /**
     * Mosby calls this to obtain the presenter, and it delegates to the public newPresenter.
     */
    @Override public PhotoGalleryPresenter createPresenter() {
        Meldelio.evaluateEvent(this, "createPresenter", null);
        return newPresenter();
    }

    /**
     * Hands the bitmap to the page registered for position when the adapter exists, then refreshes
     * the spinner for the current page.
     */
    @Override public void onPhotoLoadFinished(Bitmap image, int position) {
        Meldelio.evaluateEvent(this, "onPhotoLoadFinished", new Object[]{image, position});
        if (pagerAdapter != null) {
            pagerAdapter.onImageReady(image, position);
        }
        updateProgressIndicator();
    }

    @Override protected void attachBaseContext(Context newBase) {
        Meldelio.evaluateEvent(this, "attachBaseContext", new Object[]{newBase});
        // Calligraphy's wrapper lets the layouts' custom font attributes take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override public void onPhotoLoadStarted(int position) {
        Meldelio.evaluateEvent(this, "onPhotoLoadStarted", new Object[]{position});
        updateProgressIndicator();
        updateErrorView();
    }

    @Override public void onPhotoError(int position) {
        Meldelio.evaluateEvent(this, "onPhotoError", new Object[]{position});
        updateErrorView();
        updateProgressIndicator();
    }

    @OnClick(R.id.closeButton) public void onCloseButtonClicked() {
        Meldelio.evaluateEvent(this, "onCloseButtonClicked", null);
        // Finishes after 150 ms, the same length as fadeView's animation, on a Handler tied to
        // this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                Meldelio.evaluateEvent(this, "run", null);
                finish();
            }
        }, 150);

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupViewPager so that savedPosition is known, and ButterKnife.bind
        // must also come first because setupViewPager uses viewPager.
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_old);
        ButterKnife.bind(this);

        readIntent();
        if (galleryInfo != null) {
            setupViewPager();
        } else {
            Toast.makeText(this, R.string.photo_gallery_parse_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @OnClick(R.id.retry_button) public void onRetryButtonClicked() {
        Meldelio.evaluateEvent(this, "onRetryButtonClicked", null);
        // Reloads only if the current page's PhotoView is still registered in the adapter.
        pagerAdapter.retryLoadPhotoForPosition(viewPager.getCurrentItem());
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        Meldelio.evaluateEvent(this, "onSaveInstanceState", new Object[]{outState});
        super.onSaveInstanceState(outState);
        // The position is saved only when the views are bound.
        if (viewPager != null) {
            outState.putInt("position", viewPager.getCurrentItem());
        }
    }

    /**
     * Fades the close button and caption together, then flips controlsVisible, so each call undoes
     * the previous one.
     */
    private void toggleControls() {
        Meldelio.evaluateEvent(this, "toggleControls", null);
        if (controlsVisible) {
            // Hide captions
            fadeView(closeButton, 1.0f, 0.0f);
            fadeView(captionLayout, 1.0f, 0.0f);
        } else {
            // Show captions
            fadeView(closeButton, 0.0f, 1.0f);
            fadeView(captionLayout, 0.0f, 1.0f);
        }
        controlsVisible = !controlsVisible;
    }

    /**
     * Pager adapter whose pages are PhotoViews. It keys each live view by position in photoViews
     * so that bitmaps loaded later reach the right page.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private final List<PhotoGalleryInfo.ImageInfo> images;
        /**
         * Holds only the pages that sit between instantiateItem and destroyItem.
         */
        private final SparseArray<PhotoView> photoViews = new SparseArray<>();

        PhotoPagerAdapter(List<PhotoGalleryInfo.ImageInfo> images) {
            this.images = images;
        }

        @Override public int getCount() {
            Meldelio.evaluateEvent(this, "getCount", null);
            return images.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            Meldelio.evaluateEvent(this, "instantiateItem", new Object[]{container, position});
            PhotoView photoView = new PhotoView(PhotoGalleryActivity.this);

            // A tap on the photo and a tap on the view both toggle the controls.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Meldelio.evaluateEvent(this, "onPhotoTap", new Object[]{view, x, y});
                    toggleControls();
                }
            });
            // PhotoView 1 reports a tap beside the photo as a tap on the view.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    Meldelio.evaluateEvent(this, "onOutsidePhotoTap", null);
                    toggleControls();
                }
            });

            // A failure to add the view is only printed; the load still starts, and the view is
            // still returned as the page object.
            try {

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e){
                e.printStackTrace();
            }
            loadPhotoForPosition(position, photoView);
            return photoView;
        }

        void loadPhotoForPosition(final int position, final PhotoView photoView) {
            Meldelio.evaluateEvent(this, "loadPhotoForPosition", new Object[]{position, photoView});
            PhotoGalleryInfo.ImageInfo info = images.get(position);
            // Registered before loading so that onImageReady can find the view when the bitmap
            // arrives.
            photoViews.put(position, photoView);
            Point size = DisplayUtils.getScreenSize(PhotoGalleryActivity.this);
            // Only the longer side of the image is limited, and both branches compare it with the
            // screen height size.y; -1 leaves a side unset. On a 1080x1920 screen, a 1000x3000
            // image is requested with height 1920, a 4000x2000 image with width 1920, and an
            // 800x600 image with both sides at -1.
            int width = -1;
            int height = -1;
            if (info.getHeight() > info.getWidth()) {
                height = size.y < info.getHeight() ? size.y : -1;
            } else {
                width = size.y < info.getWidth() ? size.y : -1;
            }
            getPresenter().loadPhoto(info.getUrl(), position, width, height);
        }

        void onImageReady(Bitmap image, int position) {
            Meldelio.evaluateEvent(this, "onImageReady", new Object[]{image, position});
            // This is null if the page was destroyed before the bitmap arrived. The resulting
            // exception is caught and printed, and the bitmap is dropped.
            PhotoView photoView = photoViews.get(position);
            try {
               photoView.setImageBitmap(image);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Meldelio.evaluateEvent(this, "destroyItem", new Object[]{container, position, object});
            Timber.d("DestroyItem at position %s", position);
            container.removeView((View) object);
            // Unregistering means that later results and retries for this position find no view.
            photoViews.remove(position);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            Meldelio.evaluateEvent(this, "isViewFromObject", new Object[]{view, object});
            // Identity works because instantiateItem returns the PhotoView itself as the page
            // object.
            return view == object;
        }

        void retryLoadPhotoForPosition(int position) {
            Meldelio.evaluateEvent(this, "retryLoadPhotoForPosition", new Object[]{position});
            PhotoView photoView = photoViews.get(position);
            if (photoView != null) {
                loadPhotoForPosition(position, photoView);
            }
        }
    }
}
