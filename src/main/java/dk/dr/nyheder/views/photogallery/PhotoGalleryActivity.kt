/*
 * Full-screen gallery that reads a JSON-encoded PhotoGalleryInfo from the intent, shows its images
 * in a ViewPager and overlays a caption, page counter, close button, progress bar and error views.
 * The inner adapter creates a PhotoView for each page and starts an OkHttp request for it,
 * recording per-position loading and status in the presenter's maps. The presenter reports back
 * through onImageLoaded, onPageChanged and onPageReset, and each of these refreshes the overlays
 * for the current page. A saved page survives recreation and takes priority over the gallery's
 * offset.
 */
package dk.dr.nyheder.views.photogallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.batch.android.Batch
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hannesdorfmann.mosby.mvp.MvpActivity
import dk.dr.drnyheder.R
import dk.dr.nyheder.domain.rest.entity.ImageInfo
import dk.dr.nyheder.domain.rest.entity.PhotoGalleryInfo
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import monitoring.agent.android.callback.ActivityLifecycleHook
import news.app.core.views.photogallery.CloseRunnable
import news.app.core.views.photogallery.OutsidePhotoTapListener
import news.app.core.views.photogallery.PhotoGalleryPresenter
import news.app.core.views.photogallery.PhotoGalleryView
import news.app.core.views.photogallery.PhotoLoadCallback
import news.app.core.views.photogallery.PhotoPageChangeListener
import news.app.core.views.photogallery.PhotoTapListener
import okhttp3.HttpUrl
import okhttp3.Request
import timber.log.Timber
import java.util.ArrayList

class PhotoGalleryActivity : MvpActivity<PhotoGalleryView, PhotoGalleryPresenter>(), PhotoGalleryView {
    companion object {
        /**
         * Fades the close button and caption together, in the direction opposite to the current
         * state, then flips controlsVisible; a fade-out ends with both views INVISIBLE.
         */
        @JvmStatic
        fun toggleControls(activity: PhotoGalleryActivity) {
            if (activity.controlsVisible) {
                activity.animateAlpha(activity.closeButton, 1.0f, 0.0f)
                activity.animateAlpha(activity.captionLayout, 1.0f, 0.0f)
            } else {
                activity.animateAlpha(activity.closeButton, 0.0f, 1.0f)
                activity.animateAlpha(activity.captionLayout, 0.0f, 1.0f)
            }
            activity.controlsVisible = !activity.controlsVisible
        }
    }

    @BindView(R.id.viewPager)
    @JvmField
    var viewPager: ViewPager? = null

    @BindView(R.id.captionLayout)
    @JvmField
    var captionLayout: ViewGroup? = null

    @BindView(R.id.captionTextView)
    @JvmField
    var captionTextView: TextView? = null

    @BindView(R.id.pageInfoTextView)
    @JvmField
    var pageInfoTextView: TextView? = null

    @BindView(R.id.closeButton)
    @JvmField
    var closeButton: ImageView? = null

    @BindView(R.id.errorLayout)
    @JvmField
    var errorLayout: ViewGroup? = null

    @BindView(R.id.errorTextView)
    @JvmField
    var errorTextView: TextView? = null

    @BindView(R.id.retryButton)
    @JvmField
    var retryButton: Button? = null

    @BindView(R.id.progressBar)
    @JvmField
    var progressBar: ProgressBar? = null

    private var pagerAdapter: PhotoPagerAdapter? = null
    private var galleryInfo: PhotoGalleryInfo? = null
    /**
     * -1 means no saved page; a restored value replaces the gallery offset as the start page.
     */
    private var savedPosition = -1
    private var controlsVisible = true

    override fun createPresenter(): PhotoGalleryPresenter {
        return PhotoGalleryPresenter(this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(state: Bundle?) {
        // Each lifecycle override reports to ActivityLifecycleHook first, before the superclass
        // call.
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(state)
        // The restored bundle carries the page written by onSaveInstanceState; a missing key falls
        // back to -1.
        if (state != null) {
            savedPosition = state.getInt("position", -1)
        }
        setContentView(R.layout.activity_photo_gallery)
        ButterKnife.bind(this, window.decorView)
        if (intent != null && intent.hasExtra("galleryInfoJson")) {
            val galleryInfoJson = intent.getStringExtra("galleryInfoJson")
            // Malformed JSON is only logged; galleryInfo then stays null, and the activity shows a
            // toast and finishes below.
            try {
                galleryInfo = Gson().fromJson(galleryInfoJson, PhotoGalleryInfo::class.java)
            } catch (e: JsonSyntaxException) {
                Timber.e(e, "Failed to parse gallery json")
            }

        }
        if (galleryInfo != null) {
            // A null image list becomes an empty adapter, so the pager has no pages rather than
            // nothing to bind.
            pagerAdapter = PhotoPagerAdapter(galleryInfo!!.images ?: ArrayList())
            viewPager?.adapter = pagerAdapter
            // Keeps two pages on each side of the current one attached, so their PhotoViews and
            // loads survive nearby swipes.
            viewPager?.offscreenPageLimit = 2
            viewPager?.addOnPageChangeListener(PhotoPageChangeListener(this))
            var startPosition = savedPosition
            // Example: with no saved state, savedPosition is -1 and an offset of 3 is used; with 5
            // images, min(3, 4) = 3, while an offset of 9 is clamped to page 4.
            if (startPosition <= -1) {
                startPosition = galleryInfo!!.offset
            }
            if (galleryInfo!!.images != null) {
                viewPager?.currentItem = Math.min(startPosition, galleryInfo!!.images!!.size - 1)
            }
            // Page 0 gives the pager no page change to report, so the caption is set here by hand,
            // unless there is no image to caption.
            if (viewPager?.currentItem == 0 && galleryInfo!!.images?.isEmpty() != true) {
                updateCaption(0)
            }
        } else {
            Toast.makeText(this, R.string.photo_gallery_parse_error, Toast.LENGTH_SHORT).show()
            finish()
        }
        // Hides the status and navigation bars and lays content out beneath them; in sticky
        // immersive mode a swipe shows the bars only briefly.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewPager?.let {
            outState.putInt("position", it.currentItem)
        }
    }

    @OnClick(R.id.closeButton)
    fun onCloseButtonClicked() {
        // Runs CloseRunnable after 150 ms, the same length as the fades in animateAlpha.
        Handler().postDelayed(CloseRunnable(this), 150)
    }

    @OnClick(R.id.retryButton)
    fun onRetryButtonClicked() {
        // Retries only the current page, and only while its PhotoView is still registered in
        // photoViews.
        val viewPager = viewPager ?: return
        val adapter = pagerAdapter ?: return
        val position = viewPager.currentItem
        val photoView = adapter.photoViews[position]
        if (photoView != null) {
            adapter.loadPhoto(position, photoView)
        }
    }

    override fun onStart() {
        ActivityLifecycleHook.onStart(this)
        super.onStart()
        Batch.onStart(this)
    }

    override fun onStop() {
        ActivityLifecycleHook.onStop(this)
        super.onStop()
        Batch.onStop(this)
    }

    override fun onDestroy() {
        ActivityLifecycleHook.onDestroy(this)
        Batch.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        ActivityLifecycleHook.onPause(this)
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onPostCreate(this)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        ActivityLifecycleHook.onPostResume(this)
        super.onPostResume()
    }

    override fun onRestart() {
        ActivityLifecycleHook.onRestart(this)
        super.onRestart()
    }

    override fun onResume() {
        ActivityLifecycleHook.onResume(this)
        super.onResume()
    }

    override fun onImageLoaded(bitmap: Bitmap, position: Int) {
        val adapter = pagerAdapter
        if (adapter != null) {
            try {
                // Any exception while setting the bitmap is printed and ignored; the spinner is
                // refreshed either way, for the page the pager now shows.
                adapter.photoViews[position].setImageBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        updateProgress()
    }

    override fun onPageChanged(position: Int) {
        // Overlays are recomputed from the presenter's maps for whichever page is current.
        updateErrorState()
        updateProgress()
    }

    override fun onPageReset(position: Int) {
        updateProgress()
        updateErrorState()
    }

    /**
     * Runs a 150 ms linear fade. A view fading in from 0 is made VISIBLE before it starts, and a
     * view fading to 0 becomes INVISIBLE when it ends. A null view gets no animation.
     */
    fun animateAlpha(view: View?, fromAlpha: Float, toAlpha: Float) {
        val animation = AlphaAnimation(fromAlpha, toAlpha)
        animation.duration = 150L
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(FadeAnimationListener(toAlpha, view))
        if (fromAlpha == 0f && view != null) {
            view.visibility = View.VISIBLE
        }
        view?.startAnimation(animation)
    }

    fun updateCaption(position: Int) {
        if (galleryInfo != null && galleryInfo!!.images != null) {
            val imageInfo = galleryInfo!!.images!![position]
            val captionText = StringBuilder(if (imageInfo.caption == null) "" else imageInfo.caption!!)
            val creditsText = getString(
                    R.string.photo_gallery_credits,
                    imageInfo.photographer,
                    imageInfo.copyright
            )
            if (!TextUtils.isEmpty(imageInfo.photographer) && !TextUtils.isEmpty(imageInfo.copyright)) {
                captionText.append("\n").append(creditsText)
            }
            captionTextView?.text = captionText
            // Example: position 2 of 7 images gives "3/7", and only the "3" is colored.
            val pageNo = (position + 1).toString()
            pageInfoTextView?.setText(pageNo + "/" + galleryInfo!!.images!!.size, TextView.BufferType.SPANNABLE)
            // The SPANNABLE buffer type above is what makes this cast and the setSpan call work.
            val spannable = pageInfoTextView?.text as Spannable
            val color = ResourcesCompat.getColor(resources, R.color.dr_red_color, null)
            val spanColor = ForegroundColorSpan(color)
            spannable.setSpan(spanColor, 0, pageNo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Progress and error views are refreshed even when there is no gallery info.
        updateProgress()
        updateErrorState()
    }

    fun updateProgress() {
        val viewPager = viewPager ?: return
        val presenter = getPresenter()
        val loading = presenter.loadingStates[viewPager.currentItem]
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun updateErrorState() {
        val viewPager = viewPager ?: return
        val presenter = getPresenter()
        // A page with no recorded status counts as OK. Any other status shows the error layout.
        // The retry button and the network text appear only for RECOVERABLE_ERROR; every other
        // error shows the URL error text.
        val status = presenter.statuses[viewPager.currentItem] ?: PhotoGalleryPresenter.Status.OK
        errorLayout?.visibility = if (status !== PhotoGalleryPresenter.Status.OK) View.VISIBLE else View.GONE
        retryButton?.visibility = if (status !== PhotoGalleryPresenter.Status.RECOVERABLE_ERROR) View.GONE else View.VISIBLE
        errorTextView?.setText(
                if (status === PhotoGalleryPresenter.Status.RECOVERABLE_ERROR)
                    R.string.photo_gallery_recoverable_network_error
                else
                    R.string.photo_gallery_unrecoverable_url_error
        )
    }

    /**
     * photoViews maps each live position to its PhotoView: loadPhoto fills it, destroyItem clears
     * it, and retry and onImageLoaded look it up.
     */
    inner class PhotoPagerAdapter(private val imageInfos: List<ImageInfo>) : PagerAdapter() {
        val photoViews = SparseArray<PhotoView>()

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val photoView = PhotoView(this@PhotoGalleryActivity)
            photoView.setOnPhotoTapListener(PhotoTapListener(this@PhotoGalleryActivity))
            photoView.setOnOutsidePhotoTapListener(OutsidePhotoTapListener(this@PhotoGalleryActivity))
            try {
                // If adding the view throws, the exception is printed and the page is still loaded
                // and returned.
                viewGroup.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } catch (t: Exception) {
                t.printStackTrace()
            }

            loadPhoto(position, photoView)

            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            Timber.d("DestroyItem at position %s", position)
            container.removeView(`object` as View)
            photoViews.remove(position)
        }

        override fun getCount(): Int {
            return imageInfos.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page key is the PhotoView itself, because instantiateItem returns it.
            return view === `object`
        }

        fun loadPhoto(position: Int, photoView: PhotoView) {
            val imageInfo = imageInfos[position]
            val width = imageInfo.width
            val height = imageInfo.height
            val url = imageInfo.url
            // The view is registered before any request starts, so callbacks for this position can
            // find it.
            photoViews.put(position, photoView)

            // the limiting side is scaled down to the screen height when the photo is larger
            var scaleWidth = -1
            var scaleHeight = -1
            val size = Point()
            val display = windowManager.defaultDisplay
            display.getSize(size)
            // Only the longer side is limited, and both sides are compared with the screen's y
            // size. Example: on a 1080x1920 screen, a 1200x2400 image gets scaleHeight 1920, a
            // 3000x2000 image gets scaleWidth 1920, and an 800x600 image keeps both at -1 and
            // loads unscaled.
            if (height > width) {
                scaleHeight = if (size.y >= height) -1 else size.y
            } else {
                scaleWidth = if (size.y >= width) -1 else size.y
            }
            val presenter = getPresenter()
            // A null URL leaves the page with no request and no loading or status entry.
            if (url != null) {
                var scaledUrl: String = url
                Timber.v("Loading photo at position %s, width maxWidth = %s, maxHeight = %s", position, scaleWidth, scaleHeight)
                presenter.loadingStates.put(position, true)
                presenter.statuses.put(position, PhotoGalleryPresenter.Status.OK)
                // The page is marked loading and OK, and then onPageReset shows the spinner and
                // clears any earlier error before the request goes out.
                presenter.view().onPageReset(position)
                // Rebuilds the URL on the scaler base from resources. The original path and host
                // go in as query parameters, along with quality and whichever bound is set.
                if (scaleWidth > -1 || scaleHeight > -1) {
                    val originalUri = Uri.parse(url)
                    val builder = HttpUrl.get(getString(R.string.image_scaler_base_url)).newBuilder().apply {
                        addPathSegment("imagescaler")
                        addQueryParameter("quality", "80")
                        addQueryParameter("file", originalUri.path)
                        addQueryParameter("server", originalUri.host)
                        if (scaleWidth > 0) {
                            addQueryParameter("w", scaleWidth.toString() + "")
                        }
                        if (scaleHeight > 0) {
                            addQueryParameter("h", scaleHeight.toString() + "")
                        }
                    }

                    scaledUrl = builder.build().toString()

                }
                try {
                    val request = Request.Builder().url(scaledUrl).build()
                    val client = presenter.client
                    // No request is sent while the presenter has no client.
                    if (client != null) {
                        client.newCall(request).enqueue(PhotoLoadCallback(scaledUrl, presenter, position))
                    }

                } catch (e: IllegalArgumentException) {
                    // A URL the request builder rejects ends loading for this page and leaves its
                    // status OK.
                    presenter.setLoading(position, false)
                    Timber.tag(PhotoGalleryPresenter.TAG).e(e, "Failed to build photo request")
                }
            }
        }
    }
}
