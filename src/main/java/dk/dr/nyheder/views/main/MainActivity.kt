/*
 * Hosts the news web app in a WebView and wraps it in native chrome: a bottom navigation bar, a
 * section drawer, an intro load animation, a native latest-news fragment and launchers for
 * settings-style screens. Native code talks to the page through executeWebAppFunction. That method
 * queues fragments while webAppReady is false and evaluates them once it is true. The page calls
 * back through JsBridge, registered as androidBridge, which moves most work onto the UI thread.
 * MainPresenter drives navigation, pushes, menu configuration and banner data through the MainView
 * and banner-listener callbacks. Delayed UI work goes through safeHandler, which onDestroy marks
 * destroyed and clears.
 */
package dk.dr.nyheder.views.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnLongClick

import com.batch.android.Batch
import com.meldelio.Meldelio
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crash.FirebaseCrash

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.domain.rest.entity.Banner
import dk.dr.nyheder.domain.rest.entity.NavMenuConfiguration
import dk.dr.nyheder.views.debug.DebugLoggingActivity
import dk.dr.nyheder.activity.ExternalWebViewActivity
import dk.dr.nyheder.views.onboarding.intro.OnboardingIntroActivity
import dk.dr.nyheder.views.notifications.NotificationsActivity
import dk.dr.nyheder.views.ratereminderfeedback.RateReminderFeedbackActivity
import dk.dr.nyheder.views.settings.SettingsActivity
import dk.dr.nyheder.activity.Tip1212Activity
import dk.dr.nyheder.views.weather.WeatherActivity

import app.news.core.common.settings.store.WebAppSettingsStore
import app.news.core.data.handler.PendingJsQueue
import app.news.core.data.handler.SafeHandler
import app.news.core.data.network.NetworkReceiver
import app.news.core.data.preferences.PreferencesStore
import app.news.core.data.service.RateReminderRepository
import app.news.core.data.util.StartupTracker
import app.news.core.data.util.Utils
import app.news.core.ui.animation.LoadAnimation
import app.news.core.ui.main.MainView
import app.news.core.ui.main.WebAppViewClient
import app.news.core.ui.main.WebChromeHandler
import app.news.core.ui.main.latest.LatestNewsFragment
import app.news.core.ui.menu.NavMenuAdapter
import tracking.lifecycle.activity.hooks.ActivityLifecycleHook

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import timber.log.Timber

import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements MainView so MainPresenter can drive pushes, menus and navigation, and the two banner
 * listeners so the rate-reminder repository can inject or hide banners. NetworkStateListener
 * delivers connectivity changes from connectivityReceiver.
 */
class MainActivity : AppCompatActivity(), MainView, NetworkReceiver.NetworkStateListener,
        RateReminderRepository.TopBannerListener, RateReminderRepository.ContentBannerListener {

    /**
     * Elapsed-realtime timestamp of the last onPause. Zero means the activity has not been paused
     * yet, so onResume skips reporting time away to the web app.
     */
    var pausedAtMillis: Long = 0

    /**
     * Assigned in onCreate from the app component. updateAutoPlayAvailability, applySettings and
     * several bridge methods read it, so they must not run before onCreate.
     */
    lateinit var preferences: PreferencesStore

    var startupTracker: StartupTracker? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    @BindView(R.id.animationLayout)
    @JvmField
    var animationLayout: RelativeLayout? = null

    @BindView(R.id.coloredAnimBox1)
    @JvmField
    var coloredAnimBox1: View? = null

    @BindView(R.id.coloredAnimBox2)
    @JvmField
    var coloredAnimBox2: View? = null

    @BindView(R.id.contentLoadingTextView)
    @JvmField
    var contentLoadingTextView: TextView? = null

    @BindView(R.id.drAnimLogo)
    @JvmField
    var drAnimLogo: ImageView? = null

    @BindView(R.id.drawerLayout)
    @JvmField
    var drawerLayout: DrawerLayout? = null

    /**
     * Holds JavaScript fragments that could not be evaluated because webAppReady was still false;
     * executeWebAppFunction and updateAutoPlayAvailability both add to it.
     */
    var pendingJsQueue: PendingJsQueue? = null

    /**
     * Created in onCreate before setContentView, so onDestroy can call it even when layout
     * inflation failed.
     */
    lateinit var presenter: MainPresenter

    var audioManager: AudioManager? = null

    var navMenuAdapter: NavMenuAdapter? = null

    /**
     * Gates every native-to-web call. While false, fragments are queued instead of evaluated, back
     * presses use the default action and reachability changes are not forwarded.
     */
    var webAppReady = false

    /**
     * Read from a boolean resource in onCreate. When true, the intro animation is skipped and the
     * bundled page loads only after the generated start button is tapped.
     */
    var waitForWebDebugger: Boolean = false

    /**
     * Receives two coloured views per inflated load-animation item; each pair is paused as soon as
     * it is added.
     */
    var loadAnimation: LoadAnimation? = null

    @BindView(R.id.navigationRecyclerView)
    @JvmField
    var navigationRecyclerView: RecyclerView? = null

    /**
     * Created in onCreate, registered for connectivity broadcasts at the end of onCreate and
     * unregistered in onDestroy. updateAutoPlayAvailability also asks it for Wi-Fi state.
     */
    var connectivityReceiver: NetworkReceiver? = null

    // Action mode for copy-text
    var currentActionMode: ActionMode? = null

    /**
     * Its fileChooser holds the pending upload callback, which onActivityResult completes or
     * cancels.
     */
    var chromeClient: WebChromeHandler? = null
    var viewClient: WebAppViewClient? = null
    var webAppSettingsStore: WebAppSettingsStore? = null

    @BindView(R.id.swipeContainer)
    @JvmField
    var swipeContainer: SwipeRefreshLayout? = null

    @BindView(R.id.temporaryTopbar)
    @JvmField
    var temporaryTopbar: FrameLayout? = null

    @BindView(R.id.topFrameLayout)
    @JvmField
    var topFrameLayout: FrameLayout? = null

    @BindView(R.id.webView)
    @JvmField
    var webView: WebView? = null

    /**
     * Atomic because updateAutoPlayAvailability writes it on the UI thread while
     * JsBridge.getAutoPlayAvailability reads it on the WebView's bridge thread.
     */
    val autoPlayAllowed = AtomicBoolean()

    /**
     * Every delayed UI action in this class checks destroyed before posting through this handler.
     * onDestroy sets the flag and drops all queued callbacks, and contentReady also clears them.
     */
    val safeHandler = SafeHandler()

    var firstContentLoad = true

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reads whatever intent the activity holds when it fires. onNewIntent can therefore swap the
     * intent and cancel this runnable without reading stale data.
     */
    val readIntentRunnable = Runnable { presenter.readIntent(intent) }

    /**
     * Identifies the rate-reminder screen in onActivityResult. It must differ from the companion
     * request codes and the WebChromeHandler codes, because all of them arrive in the same
     * onActivityResult.
     */
    val rateReminderRequestCode = 1337

    /**
     * One instance is placed into latestNewsContentContainer in onCreate. The scroll listener,
     * goToLatestNews and onBackPressed all use this same object.
     */
    val latestNewsFragment = LatestNewsFragment()

    /**
     * The screen launch is posted 350 ms later through safeHandler, so it never starts after
     * destruction. The bottom navigation listener and JsBridge.openSettings reuse these handlers.
     */
    @OnClick(R.id.tip1212NavMenuItem)
    fun onTip1212NavMenuItemClicked() {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ openTip1212Screen() }, 350L)
        }
    }

    @OnClick(R.id.settingsNavMenuItem)
    fun onSettingsNavMenuItemClicked() {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ openSettingsScreen() }, 350L)
        }
    }

    @OnClick
    fun onNotificationsMenuItemClicked() {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ openNotificationsScreen() }, 350L)
        }
    }

    @OnClick(R.id.privacyNavMenuItem)
    fun onPrivacyNavMenuItemClicked() {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ openExternalLink(getString(R.string.privacy_policy_url)) }, 350L)
        }
    }

    /**
     * After 150 ms the drawer closes and the web app goes to its front page, unless the activity
     * was destroyed in the meantime.
     */
    @OnClick(R.id.drawerDrLogo)
    fun onDrawerDrLogoClicked() {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({
                drawerLayout?.closeDrawers()
                executeWebAppFunction("goToFrontPage();")
            }, 150L)
        }
    }

    @OnLongClick
    fun onSettingsDebugLongClicked(): Boolean {
        if ("prod".lowercase(Locale.getDefault()).contains("staging")) {
            startActivity(Intent(this, DebugLoggingActivity::class.java))
            return true
        }
        return false
    }

    /**
     * Pairs with onActionModeStarted, so currentActionMode refers to the text-selection mode only
     * while it is active. onPause and goToLatestNews finish it through this field.
     */
    override fun onActionModeFinished(mode: ActionMode) {
        super.onActionModeFinished(mode)
        this.currentActionMode = null
    }

    override fun onActionModeStarted(mode: ActionMode) {
        super.onActionModeStarted(mode)
        this.currentActionMode = mode
    }

    /**
     * Handles results from several sources in turn: settings, any screen setting go_to_frontpage,
     * the rate reminder, then file uploads started by the page. The checks are independent, so one
     * result can match more than one branch.
     */
    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Settings may have changed the mobile-network autoplay preference and other values, so
        // autoplay is recomputed and the settings JSON is pushed to the web app.
        if (requestCode == REQUEST_APP_SETTINGS) {
            updateAutoPlayAvailability()
            applySettings()
        }

        // Checked for every request code, so any launched screen can send the user back to the
        // front page by setting this extra.
        if (data != null && data.getBooleanExtra("go_to_frontpage", false)) {
            executeWebAppFunction("goToFrontPage();")
        }

        if (requestCode == rateReminderRequestCode && resultCode == RateReminderFeedbackActivity.RESULT_CLOSED_AFTER_FEEDBACK) {
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            bottomNavigationView.selectedItemId = R.id.main_menu_item_front_page
            executeWebAppFunction("goToFrontPage();")
        }

        // Event was initiated by a file-upload prompt originating from <input type="file"/> in the WebView.
        chromeClient?.let { client ->
            val fileChooser = client.fileChooser
            // Acts only when the chrome client has an open file chooser. Any result other than OK
            // cancels it, so the page's upload prompt does not stay pending.
            if (fileChooser != null) {
                if (resultCode == Activity.RESULT_OK) {
                    when (requestCode) {
                        // Picked images and picked videos go through onPickedUriResult. Captured
                        // video, recorded audio and generic files go through onUriResult.
                        WebChromeHandler.REQUEST_PICK_IMAGE -> fileChooser.callback?.onPickedUriResult(data!!.data)
                        WebChromeHandler.REQUEST_CAPTURE_VIDEO -> fileChooser.callback?.onUriResult(data!!.data)
                        WebChromeHandler.REQUEST_CAMERA_PHOTO -> if (fileChooser.callback != null) {
                            // The photo is read back from the path recorded when the camera was
                            // launched. getRotationMatrix returns null when no correction is
                            // needed.
                            val photoPath = Uri.parse(fileChooser.cameraPhotoPath).path
                            val rotation = Utils.getRotationMatrix(photoPath)
                            if (rotation != null) {
                                Timber.d("Camera app did not rotate photo to align with correct orientation. Overwriting photo with a rotated version.")
                                val original = BitmapFactory.decodeFile(photoPath)
                                // Applies the matrix with filtering to a full-size copy, then
                                // writes it over the original file as JPEG at quality 92. The Uri
                                // handed back below therefore points at the corrected image.
                                val rotated = Bitmap.createBitmap(original, 0, 0, original.width, original.height, rotation, true)
                                try {
                                    FileOutputStream(photoPath).use { rotated.compress(Bitmap.CompressFormat.JPEG, 92, it) }
                                    rotated.recycle()
                                } catch (e: Exception) {
                                    // A failed write cancels the chooser and returns, so
                                    // onUriResult is not called for this photo.
                                    Timber.e(e)
                                    fileChooser.callback?.onCancel()
                                    return
                                }
                            } else {
                                Timber.d("Photo was correctly rotated by camera app.")
                            }
                            // Reached both after a successful rewrite and when no rotation was
                            // needed; in both cases the callback receives the originally recorded
                            // path.
                            fileChooser.callback!!.onUriResult(Uri.parse(fileChooser.cameraPhotoPath))
                        }
                        WebChromeHandler.REQUEST_PICK_VIDEO -> fileChooser.callback?.onPickedUriResult(data!!.data)
                        WebChromeHandler.REQUEST_RECORD_AUDIO -> fileChooser.callback!!.onUriResult(data!!.data)
                        WebChromeHandler.REQUEST_PICK_FILE -> fileChooser.callback!!.onUriResult(data!!.data)
                    }
                } else {
                    fileChooser.callback?.onCancel()
                }
            }
        }
    }

    /**
     * Back is consumed in priority order: close an open drawer, then hide a visible latest-news
     * container, then let the ready web app handle it. Only before the web app is ready does the
     * default back action run; the page can later end the activity through onBackStackEmpty.
     */
    override fun onBackPressed() {
        // Close drawer if it is open
        if (drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
            drawerLayout?.closeDrawers()
        } else {
            val nativeContentContainer = findViewById<FrameLayout>(R.id.latestNewsContentContainer)
            if (nativeContentContainer.visibility == View.VISIBLE) {
                closeNativeContent()
            } else {
                if (webAppReady) {
                    executeWebAppFunction("onBackButtonPressed();")
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Posted to the main looper so the adapter selection runs on the UI thread. The index must not
     * be null.
     */
    override fun onCollectionIndexChanged(collectionIndex: Int?) {
        val index = collectionIndex!!
        mainHandler.post {
            navMenuAdapter!!.selectItem(index)
        }
    }

    override fun onIntentReceived(intent: Intent) {
        this.setIntent(intent)
    }

    /**
     * Replaces the drawer items wholesale, one per section in configuration order. If the adapter
     * does not exist yet the configuration is dropped, which is why onCreate creates the adapter
     * before calling fetchMenuConfig.
     */
    override fun onNavMenuConfigured(menuConfiguration: NavMenuConfiguration) {
        val navMenuAdapter = navMenuAdapter
        if (navMenuAdapter != null) {
            navMenuAdapter.items.clear()
            for (section in menuConfiguration.sections) {
                navMenuAdapter.items.add(NavMenuAdapter.Item(section.name, section.id, section.url))
            }
            navMenuAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override in this class calls the hook before its super call.
        ActivityLifecycleHook.onActivityCreate(this)
        Meldelio.bootstrap(this, getString(R.string.meldelio_client_id), getString(R.string.meldelio_app_id), true)
        super.onCreate(savedInstanceState)
        val application = application as DRNyhederApp
        // The presenter and the component-provided dependencies are set up before setContentView,
        // so onDestroy and the error-dialog path find them initialised even when inflation fails.
        presenter = MainPresenter(application, this)
        val drnyhederComponent = application.appComponent
        preferences = drnyhederComponent.preferencesProvider.get()
        startupTracker = drnyhederComponent.startupTrackerProvider.get()
        pendingJsQueue = PendingJsQueue()
        this.audioManager =
                Utils.provideContext(
                        drnyhederComponent.contextModule
                ).getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val context = Utils.provideContext(drnyhederComponent.contextModule)
        connectivityReceiver = NetworkReceiver(context)
        chromeClient = WebChromeHandler(this)
        viewClient = WebAppViewClient(this)
        webAppSettingsStore = drnyhederComponent.webAppSettingsStoreProvider.get()
        // If inflation throws, the error is reported and a dialog offers to finish. onCreate then
        // returns before binding views, registering the receiver or loading the web app.
        try {
            setContentView(R.layout.activity_main)
        } catch (e: Exception) {
            FirebaseCrash.report(e)
            AlertDialog.Builder(this).apply {
                setTitle(R.string.layout_error_dialog_title)
                setMessage(R.string.layout_error_dialog_message)
                setPositiveButton(R.string.layout_error_dialog_positive_button) { _, _ -> finish() }
                show()
            }
            return
        }
        ButterKnife.bind(this)

        presenter.cancellableAdService?.start()
        presenter.onAttach()

        // Show onboarding if it has not been shown for the current onboarding version
        val onboardingShown = preferences.prefs().getBoolean("onboarding_showed", false)
        // Onboarding is skipped only when it was shown and the stored version is at least the
        // current one. Example: shown is true, stored version is 2 and the current version is 3; 2
        // >= 3 is false, so onboarding starts and this activity finishes.
        val onboardingUpToDate = preferences.prefs().getInt("onboarding_upgrade_version_shown", 0) >= PreferencesStore.ONBOARDING_VERSION
        if (!(onboardingShown && onboardingUpToDate)) {
            startActivity(Intent(this, OnboardingIntroActivity::class.java))
            finish()
        } else {
            // The network listener and the debugger flag are set only when onboarding is not
            // needed.
            connectivityReceiver?.listener = this
            waitForWebDebugger = resources.getBoolean(R.bool.wait_for_web_debugger)
        }

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Each tab forwards to the same handlers as the drawer items, and returning true marks the
        // tab as selected. The front-page tab also clears navigationIdRequest, so
        // getNavigationIdRequest then returns an empty string.
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.main_menu_item_indhold -> {
                    onTip1212NavMenuItemClicked()
                    true
                }

                R.id.main_menu_item_front_page -> {
                    presenter.navigationIdRequest = ""
                    executeWebAppFunction("goToFrontPage();")
                    true
                }

                R.id.main_menu_item_vind -> {
                    onNotificationsMenuItemClicked()
                    true
                }

                R.id.main_menu_item_indstillinger -> {
                    onSettingsNavMenuItemClicked()
                    true
                }

                else -> false
            }
        }

        Timber.d("Fetching new teasers.")
        // Fetched early so that getPreloadedTeasers can hand ready teasers to the web app.
        presenter.teaserService?.executeFetchTeasers()

        // Load animation
        val loadAnimList = animationLayout?.findViewById<View>(R.id.loadAnimList) as ViewGroup
        val loadAnimation = LoadAnimation()
        this.loadAnimation = loadAnimation
        // Inflates loadAnimItems items, each contributing two boxes. A value of 4 gives 4 rows and
        // 8 views in loadAnimation.views; 0 inflates nothing, since 0..-1 is empty.
        val childCount = resources.getInteger(R.integer.loadAnimItems)
        val inflater = LayoutInflater.from(this@MainActivity)

        for (i in 0..childCount - 1) {
            val animItem: View = inflater.inflate(R.layout.load_animation_item, loadAnimList, false)
            val coloredBox1: View = animItem.findViewById(R.id.animViewA)
            val coloredBox2: View = animItem.findViewById(R.id.animViewB)
            loadAnimation.views.add(coloredBox1)
            loadAnimation.views.add(coloredBox2)
            loadAnimList.addView(animItem)
            // Pause animation until it is started
            loadAnimation.pause(coloredBox1, coloredBox2)
        }

        if (!waitForWebDebugger) {
            val expandAnimation = ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            )
            expandAnimation.interpolator = LinearInterpolator()
            expandAnimation.duration = 300

            if (!safeHandler.destroyed) {
                // After 600 ms, seven animators start together. Six of them move the two coloured
                // boxes and the logo over 600 ms. The loading-text animator lasts 400 ms and
                // repeats 15 more times, running 16 × 400 = 6400 ms in total.
                safeHandler.handler.postDelayed({
                    val animatorSet = AnimatorSet()
                    val anim1 =
                            ObjectAnimator.ofFloat(coloredAnimBox1, View.TRANSLATION_X, -20f, -800f)
                    anim1.duration = 600
                    anim1.interpolator = FastOutSlowInInterpolator()

                    val anim2 =
                            ObjectAnimator.ofFloat(coloredAnimBox1, View.TRANSLATION_Y, -10f, -500f)
                    anim2.duration = 600
                    anim2.interpolator = FastOutSlowInInterpolator()

                    val anim3 =
                            ObjectAnimator.ofFloat(coloredAnimBox2, View.TRANSLATION_X, -20f, 200f)
                    anim3.duration = 600
                    anim3.interpolator = FastOutSlowInInterpolator()

                    val anim4 =
                            ObjectAnimator.ofFloat(coloredAnimBox2, View.TRANSLATION_Y, 10f, 200f)
                    anim4.duration = 600
                    anim4.interpolator = FastOutSlowInInterpolator()

                    val anim5 =
                            ObjectAnimator.ofFloat(drAnimLogo, View.TRANSLATION_X, 150f, 150f)
                    anim5.duration = 600
                    anim5.interpolator = FastOutSlowInInterpolator()

                    val anim6 =
                            ObjectAnimator.ofFloat(drAnimLogo, View.TRANSLATION_Y, -40f, -800f)
                    anim6.duration = 600
                    anim6.interpolator = FastOutSlowInInterpolator()

                    val anim7 = ObjectAnimator.ofFloat(
                            contentLoadingTextView,
                            View.TRANSLATION_X,
                            -10f,
                            500f
                    )
                    anim7.duration = 400
                    anim7.interpolator = FastOutSlowInInterpolator()
                    anim7.repeatCount = 15

                    animatorSet.playTogether(anim1, anim2, anim3, anim4, anim5, anim6, anim7)
                    animatorSet.start()
                }, 600L)
            }
        }

        Timber.d("PUSH: Delaying readIntent() 1s...")
        // readIntent waits 1 s after creation. onNewIntent cancels this pending run and reads the
        // newer intent at once, so the older intent is never processed after it.
        mainHandler.postDelayed(readIntentRunnable, 1000L)

        // Setup swipe refresh
        swipeContainer?.setOnRefreshListener { executeWebAppFunction("reloadData();") }

        // Pull-to-refresh asks the web app to reload through reloadData, and
        // JsBridge.onRefreshDone later stops the spinner. The spinner's progress offset runs from
        // -50 dp to 90 dp.
        swipeContainer?.setColorSchemeResources(R.color.colorAccent)
        swipeContainer?.setProgressViewOffset(false, Utils.dpToPx(-50), Utils.dpToPx(90))
        // Refresh starts disabled. The scroll listener below and the page's setRefreshAllowed turn
        // it on and off afterwards.
        setRefreshEnabled(false)
        // On every scroll change, refresh is allowed only when the WebView is at its top, or when
        // the latest-news fragment is visible and its root view is at its top. Example: WebView
        // scrollY 0 enables it whatever the fragment does; WebView scrollY 300 with the fragment
        // hidden disables it.
        swipeContainer?.viewTreeObserver?.addOnScrollChangedListener {
            val topView = if (webView?.scrollY == 0) {
                webView
            } else if (latestNewsFragment.isVisible && latestNewsFragment.view?.scrollY == 0) {
                latestNewsFragment.view
            } else {
                null
            }
            if (topView != null) {
                setRefreshEnabled(true)
            } else {
                setRefreshEnabled(false)
            }
        }

        // Setup drawer
        val adapterItemClickBlock = { clickedItemPosition: Int, section: NavMenuAdapter.Item?, sectionIndex: Int ->
            presenter.navigationIdRequest = section!!.id
            drawerLayout?.closeDrawers()
            if (section.url != null) {
                // JSONObject.quote turns the section URL into a double-quoted, escaped string
                // literal, so quotes or backslashes in the URL stay inside the loadUrl argument.
                executeWebAppFunction("loadUrl(${JSONObject.quote(section.url)})")
            }
            navMenuAdapter!!.selectItem(clickedItemPosition)
        }

        // The click block stores the section id for getNavigationIdRequest, closes the drawer,
        // loads the section URL when there is one and highlights the clicked row.
        navMenuAdapter = NavMenuAdapter(adapterItemClickBlock)

        // Rebinds every drawer row each time the drawer opens.
        drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                navMenuAdapter?.notifyDataSetChanged()
            }
        })

        navigationRecyclerView?.apply {
            // Drawer items are laid out two per row.
            layoutManager = GridLayoutManager(this@MainActivity, 2)
        }
        navigationRecyclerView?.apply {
            adapter = navMenuAdapter
        }
        navigationRecyclerView?.apply {
            this.setHasFixedSize(true)
        }

        // Called after the adapter exists, so onNavMenuConfigured has something to fill.
        presenter.fetchMenuConfig()

        // Setup web view
        webView?.webChromeClient = chromeClient
        webView?.webViewClient = viewClient

        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.useWideViewPort = false
        webView?.settings?.builtInZoomControls = false

        // Required both for evaluateJavascript calls from executeWebAppFunction and for the
        // androidBridge interface added below.
        webView?.settings?.javaScriptEnabled = true

        webView?.settings?.allowUniversalAccessFromFileURLs = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowContentAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = true

        val webView = this.webView
        if (webView != null) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

            // Allow videos to play without a user gesture
            webView.settings.mediaPlaybackRequiresUserGesture = false

            // Grey background behind the web app
            webView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey10, null))

            // Enable use of javascript @JavascriptInterface
            webView.addJavascriptInterface(JsBridge(), "androidBridge")

            // In debugger mode the page is not loaded automatically. Web contents debugging is
            // enabled, the WebView and refresh container are hidden, and the animation area is
            // replaced by a centred button. Tapping the button loads the bundled index page, and
            // contentReady later makes the WebView visible again.
            if (!waitForWebDebugger) {
                webView.loadUrl("file:///android_asset/web/index.html")
            } else {
                // Turns on web content debugging and requires the user to load the web app via the UI.
                webView.loadUrl("about:blank")

                Timber.w("Enabling web content debugging!")
                WebView.setWebContentsDebuggingEnabled(true)
                webView.visibility = View.GONE
                swipeContainer?.visibility = View.GONE

                animationLayout?.removeAllViews()

                // Setup button
                val buttonLayout = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                buttonLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

                val button = Button(this@MainActivity)
                button.layoutParams = buttonLayout
                button.setText(R.string.web_view_debugging_start_button)
                button.setOnClickListener {
                    animationLayout?.removeAllViews()
                    this.webView?.loadUrl("file:///android_asset/web/index.html")
                }

                animationLayout?.addView(button)
            }

            // Clear any existing banner elements
            removeBannerElements()

            // This activity serves as both the top and the content banner listener. The clearing
            // and injecting scripts are queued like any other fragment while the web app is not
            // ready.
            presenter.rateReminderRepository?.fetchBanners(this, this)

            // Ask the web app for its React version
            executeWebAppFunction("getReactVersion()")

            // Hide the web app's tab bar
            executeWebAppFunction("hideTabBar()")
        }

        // Lock to portrait where the resources require it
        if (resources.getBoolean(R.bool.portrait_only)) {
            // Only applied when the resource flag says the device must stay in portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The fragment is attached at creation, but its container's visibility decides whether it
        // shows. goToLatestNews reveals it, and closeNativeContent or a back press hides it.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.latestNewsContentContainer, latestNewsFragment, null)
        fragmentTransaction.commit()

        // Monitor connectivity changes
        val connectivityReceiver = connectivityReceiver
        if (connectivityReceiver != null) {
            // Registered only after views and the WebView are set up; onDestroy undoes it.
            registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }

    }

    /**
     * The destroyed flag is set before callbacks are cleared, and every post site checks it, so
     * nothing new is posted after destruction begins.
     */
    override fun onDestroy() {
        ActivityLifecycleHook.onActivityDestroy(this)
        presenter.onDestroy()
        safeHandler.destroyed = true
        safeHandler.handler.removeCallbacksAndMessages(null)
        val connectivityReceiver = connectivityReceiver
        if (connectivityReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, for example after onCreate returned early on a layout failure. That
                // exception is swallowed here.
                unregisterReceiver(connectivityReceiver)
            } catch (ignored: Exception) {
                // Receiver was probably already unregistered.
            }
        }

        Batch.onDestroy(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // The stored intent is replaced first, so the delayed runnable and later reads see the
        // newest one.
        this.intent = intent
        super.onNewIntent(intent)
        Batch.onNewIntent(this, intent)
        Timber.d("onNewIntent() -> cleared delayed runnable")

        // Ensure a readIntent() from the previous intent doesn't get called for this new intent
        mainHandler.removeCallbacks(readIntentRunnable)

        Timber.d("onNewIntent() -> Running readIntent() with newest data")
        presenter.readIntent(intent)

        Timber.d("onNewIntent() -> updating old intent")
    }

    /**
     * Clearing window focus and recomputing tells the web app autoplay is unavailable while
     * paused. The timestamp feeds the seconds count sent by onResume.
     */
    override fun onPause() {
        ActivityLifecycleHook.onActivityPause(this)
        super.onPause()
        pausedAtMillis = SystemClock.elapsedRealtime()
        windowFocused = false
        updateAutoPlayAvailability()
        currentActionMode?.finish()
        executeWebAppFunction("onWebAppPaused()")
    }

    override fun onStart() {
        ActivityLifecycleHook.onActivityStart(this)
        super.onStart()
        Batch.onStart(this)
        startupTracker?.trackStart()

        Timber.d("Batch user installationID: %s", Batch.User.getInstallationID())
    }

    override fun onStop() {
        ActivityLifecycleHook.onActivityStop(this)
        super.onStop()
        Batch.onStop(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onActivityPostCreate(this)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        ActivityLifecycleHook.onActivityPostResume(this)
        super.onPostResume()
    }

    override fun onRestart() {
        ActivityLifecycleHook.onActivityRestart(this)
        super.onRestart()
    }

    /**
     * Autoplay is recomputed on every change, since Wi-Fi state is one of its conditions. The web
     * app hears about reachability only once ready, and regaining a connection clears injected
     * banners and fetches them again.
     */
    override fun onNetworkStateChanged(immediateCheck: Boolean, connected: Boolean) {
        updateAutoPlayAvailability()
        if (webAppReady) {
            if (connected) {
                Timber.d("Notifying WebView that we've gained connection")
                executeWebAppFunction("setReachability(true)")
                removeBannerElements()
                presenter.rateReminderRepository?.fetchBanners(this, this)
            } else {
                Timber.d("Notifying WebView that we've lost connection")
                executeWebAppFunction("setReachability(false)")
            }
        }
    }

    /**
     * The script spans several lines, so executeWebAppFunction evaluates it without the drNewsApp
     * prefix. It sets the page-level flag that injectBanners checks before re-inserting the top
     * banner.
     */
    override fun hideTopBanner() {
        this.executeWebAppFunction("""
                showTopBanner = false;
                """)
    }

    /**
     * Clears the page-level flag that injectBanners checks before re-inserting the content banner,
     * evaluated unprefixed like hideTopBanner.
     */
    override fun hideContentBanner() {
        this.executeWebAppFunction("""
        showContentBanner = false;
        """)
    }

    /**
     * Both values become quoted string literals, so an id abc produces
     * drNewsApp.goToArticleFromPush("abc", followed by the quoted URL.
     */
    override fun openArticleFromPush(articleId: String, url: String) {
        executeWebAppFunction("goToArticleFromPush(${JSONObject.quote(articleId)},${JSONObject.quote(url)});")
    }

    override fun goToNewspackView() {
        executeWebAppFunction("goToNewspackView();")
    }

    /**
     * Wrapped in runOnUiThread because JsBridge.openBurgerMenu calls it from the bridge thread.
     */
    fun openBurgerMenu() {
        runOnUiThread {
            drawerLayout?.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Sends whole seconds since the last pause. Example: paused at 100000 ms and resumed at 165500
     * ms sends onWebAppResumed(65), because integer division drops the extra 500 ms. The first
     * resume after creation sends nothing, since pausedAtMillis is still 0.
     */
    override fun onResume() {
        ActivityLifecycleHook.onActivityResume(this)
        super.onResume()
        if (pausedAtMillis > 0) {
            val elapsedSecondsSinceLastPause =
                    (SystemClock.elapsedRealtime() - pausedAtMillis) / 1000
            executeWebAppFunction("onWebAppResumed(" + elapsedSecondsSinceLastPause + ")")
        }
    }

    /**
     * Reverses goToLatestNews: hides the native container, returns the web app to its front page
     * and selects the front-page tab.
     */
    override fun closeNativeContent() {
        val nativeContentContainer = findViewById<FrameLayout>(R.id.latestNewsContentContainer)
        nativeContentContainer.visibility = View.GONE
        executeWebAppFunction("goToFrontPage();")
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bottomNavigationView.selectedItemId = R.id.main_menu_item_front_page
    }

    /**
     * Window focus is one of the autoplay conditions, so each change is stored and autoplay is
     * recomputed and reported.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowFocused = hasFocus
        updateAutoPlayAvailability()
    }

    override fun showToast(stringResId: Int) {
        Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show()
    }

    /**
     * A URL opens in ExternalWebViewActivity only when its lowercased host ends with the checked
     * suffix and the URL does not contain the excluded path. Anything else, including a URL with
     * no parsable host, goes to another app through Utils.createExternalUrlIntent. A toast appears
     * when url is null or no app accepts the intent.
     */
    override fun openExternalLink(url: String?) {
        if (url != null) {
            val isDrHost = Uri.parse(url).host?.lowercase(Locale.getDefault())?.endsWith("dr.dk")

            if (isDrHost == true && !url.contains("dr.dk/drtv")) {
                val externalWebViewIntent = Intent(this@MainActivity, ExternalWebViewActivity::class.java)
                externalWebViewIntent.putExtra("uri", url)
                startActivityForResult(externalWebViewIntent, REQUEST_OPEN_EXTERNAL_LINK)
                this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            } else {
                // Let another app handle the link
                try {
                    startActivityForResult(Utils.createExternalUrlIntent(url), REQUEST_OPEN_EXTERNAL_LINK)
                } catch (exception: Exception) {
                    Toast.makeText(this, R.string.open_external_url_invalid_toast, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(this, R.string.open_external_url_invalid_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a new
     * one. The result returns under REQUEST_APP_SETTINGS, which makes onActivityResult refresh
     * autoplay and settings.
     */
    fun openSettingsScreen() {
        val openSettingsIntent = Intent(this@MainActivity, SettingsActivity::class.java)
        openSettingsIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(openSettingsIntent, REQUEST_APP_SETTINGS)
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    /**
     * The notifications, Tip1212 and weather screens all use REQUEST_OPEN_EXTERNAL_LINK, so their
     * results matter only through the go_to_frontpage extra.
     */
    fun openNotificationsScreen() {
        val openNotificationsIntent = Intent(this@MainActivity, NotificationsActivity::class.java)
        openNotificationsIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(openNotificationsIntent, REQUEST_OPEN_EXTERNAL_LINK)
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    fun openTip1212Screen() {
        val openTip1212Intent = Intent(this@MainActivity, Tip1212Activity::class.java)
        openTip1212Intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(openTip1212Intent, REQUEST_OPEN_EXTERNAL_LINK)
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    fun openWeatherScreen() {
        val openWeatherIntent = Intent(this@MainActivity, WeatherActivity::class.java)
        openWeatherIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(openWeatherIntent, REQUEST_OPEN_EXTERNAL_LINK)
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    /**
     * Uses rateReminderRequestCode so onActivityResult can spot RESULT_CLOSED_AFTER_FEEDBACK and
     * return to the front page.
     */
    override fun openRateReminder() {
        val rateReminderActivityIntent = Intent(this@MainActivity, RateReminderFeedbackActivity::class.java)

        startActivityForResult(rateReminderActivityIntent, rateReminderRequestCode)
    }

    /**
     * Tries the store app's market scheme first and falls back to the web listing when
     * queryIntentActivities finds no handler. A missing package name returns without action, and
     * any exception while starting either intent is ignored.
     */
    override fun openPlayStoreListing() {
        try {
            var listing: Intent
            val packageName = applicationContext?.packageName ?: return

            val playStoreSchemeUrl = "market://details?id=$packageName"
            listing = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreSchemeUrl))

            // Let's open the Google Play Store directly
            if (packageManager.queryIntentActivities(listing, 0).size > 0) {
                startActivity(listing)
            } else { // If have no play store try linking the web version instead
                val updateUrl = "https://play.google.com/store/apps/details?id=$packageName"
                listing = Intent(Intent.ACTION_VIEW)
                listing.data = Uri.parse(updateUrl)
                startActivity(listing)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Removes both banner frames and the click overlay by id, each only if present, so calling it
     * repeatedly is harmless. It runs before every banner fetch.
     */
    fun removeBannerElements() {
        executeWebAppFunction("""
            if(document.getElementById('top-banner-element-frame')) {
                document.getElementById('top-banner-element-frame').remove();
            }
            if(document.getElementById('content-banner-element-frame')) {
                document.getElementById('content-banner-element-frame').remove();
            }
            if(document.getElementById('banner-element-link')) {
                document.getElementById('banner-element-link').remove();
            }
            """)
    }

    /**
     * Re-inserts banners after the page reports its content is done, only where a show flag was
     * set and the element is not already present. It reuses bannerFrame, bannerFrameLink and
     * contentBannerFrame, which the multi-line injection scripts declared as page globals with
     * top-level var. The container is the fifth element with class view.
     */
    fun injectBanners() {
        executeWebAppFunction("""
            var container = document.getElementsByClassName('view')[4];
            if (typeof showTopBanner !== "undefined" && showTopBanner && !document.getElementById('top-banner-element-frame')) {
                var beforeNode = container.getElementsByClassName('collection');
                container.insertBefore(bannerFrameLink, beforeNode[0]);
                container.insertBefore(bannerFrame, bannerFrameLink);
            }
            if (typeof showContentBanner !== "undefined" && showContentBanner && !document.getElementById('content-banner-element-frame')) {
                var teasers = container.querySelectorAll('.collection > .teasers')[0].childNodes;
                var foundB = false;
                for (var i = 0; i < teasers.length; i++) {
                    if (teasers[i].classList.contains('teaser--type-b')) {
                        foundB = true;
                    }
                    if (foundB && !teasers[i].classList.contains('teaser--type-b')) {
                        beforeNode = teasers[i];
                        break;
                    }
                };
                beforeNode.insertAdjacentElement('beforebegin', contentBannerFrame);
            }
            """)
    }

    /**
     * A missing image URL, click URL or tracking id stops the injection. An empty click URL still
     * injects the frame, just without the overlay link.
     */
    override fun injectTopBanner(dataPayload: Banner) {
        val bannerImage = dataPayload.url ?: return
        val bannerLink = dataPayload.actionURL ?: return
        val bannerTrackingId = dataPayload.trackingId ?: return
        val bannerHeight = dataPayload.height.toString()
        var bannerInjectionScript = ""

        // The frame gets the banner height in pixels and spans the full width through width 0 plus
        // min-width 100%; a height of 120 gives '120px'.
        bannerInjectionScript += """
                var showTopBanner = true;
                var container = document.getElementsByClassName('view')[4];
                var bannerFrame = document.createElement('iframe');
                bannerFrame.style.height = '${bannerHeight}px';
                bannerFrame.style.border = '0px none';
                bannerFrame.style.width = '0';
                bannerFrame.style.minWidth = '100%';
                bannerFrame.setAttribute('src', ${JSONObject.quote(bannerImage)});
                bannerFrame.setAttribute('id', 'top-banner-element-frame');
                var beforeNode = container.getElementsByClassName('collection');
                """

        // With a click URL, a link element is laid over the banner frame
        if (bannerLink.isNotEmpty()) {
            // The link has the same height and a negative top margin of that height (120 gives
            // '-120px'), so it sits exactly over the frame inserted just before it. A click fires
            // the tracking event with the quoted tracking id, and any old overlay is removed
            // first.
            bannerInjectionScript += """
                var bannerFrameLink = document.createElement('a');
                bannerFrameLink.setAttribute('href', ${JSONObject.quote(bannerLink)});
                bannerFrameLink.style.height = '${bannerHeight}px';
                bannerFrameLink.style.marginTop = '-${bannerHeight}px';
                bannerFrameLink.style.display = 'block';
                bannerFrameLink.style.position = 'relative';
                bannerFrameLink.setAttribute('id', 'banner-element-link');
                bannerFrameLink.addEventListener('click', function() {
                    Bootstrapper.ensEvent.trigger(${JSONObject.quote(bannerTrackingId)});
                });
                console.log(document.getElementById('banner-element-link'))
                if(document.getElementById('banner-element-link')) {
                    document.getElementById('banner-element-link').remove();
                }
                container.insertBefore(bannerFrameLink, beforeNode[0]);
                console.log(beforeNode[0])
                container.insertBefore(bannerFrame, bannerFrameLink);
                """
        } else {
            // Without a click URL, any existing top frame is removed and the new frame goes
            // directly before the first collection.
            bannerInjectionScript += """
                console.log(document.getElementById('top-banner-element-frame'))
                if(document.getElementById('top-banner-element-frame')) {
                    document.getElementById('top-banner-element-frame').remove();
                }
                console.log(beforeNode[0])
                container.insertBefore(bannerFrame, beforeNode[0]);
                """
        }
        executeWebAppFunction(bannerInjectionScript)
    }

    /**
     * One multi-line script declares the content frame, finds the first teaser after a run of
     * teaser--type-b teasers and inserts the frame before it, replacing any earlier content frame.
     * Example: teasers a, b, b, c where b is type-b puts the banner between the second b and c.
     */
    override fun injectContentBanner(dataPayload: Banner) {
        val bannerImage = dataPayload.url ?: return
        val bannerHeight = dataPayload.height.toString() + "px"
        val bannerInjectionScript = """
            var showContentBanner = true;
            var contentBannerFrame = document.createElement('iframe');
            contentBannerFrame.style.height = '${bannerHeight}';
            contentBannerFrame.style.border = '0px none';
            contentBannerFrame.style.width = '0';
            contentBannerFrame.style.minWidth = '100%';
            contentBannerFrame.style.marginLeft = '0';
            contentBannerFrame.style.marginRight = '0';
            contentBannerFrame.setAttribute('src', ${JSONObject.quote(bannerImage)});
            contentBannerFrame.setAttribute('id', 'content-banner-element-frame');
            var container = document.getElementsByClassName('view')[4];
            var teasers = container.querySelectorAll('.collection > .teasers')[0].childNodes;
            var foundB = false;
            for (var i = 0; i < teasers.length; i++) {
                if (teasers[i].classList.contains('teaser--type-b')) {
                    foundB = true;
                }
                if (foundB && !teasers[i].classList.contains('teaser--type-b')) {
                    beforeNode = teasers[i];
                    break;
                }
            };
            if(document.getElementById('content-banner-element-frame')) {
                document.getElementById('content-banner-element-frame').remove();
            }
            beforeNode.insertAdjacentElement('beforebegin', contentBannerFrame);
            """

        executeWebAppFunction(bannerInjectionScript)
    }

    /**
     * Autoplay is allowed only when the window has focus, no music is playing, and the device is
     * on Wi-Fi or the user allowed mobile autoplay. Example: on mobile data with the preference
     * off the result is false whatever the focus; on Wi-Fi, focused and silent, it is true.
     */
    fun updateAutoPlayAvailability() {
        val autoPlayOverMobileNetwork = preferences.prefs().getBoolean("auto_play_mobile_net", false)

        val networkStateAllowsAutoPlay = connectivityReceiver?.isOnWifi() == true || autoPlayOverMobileNetwork
        Timber.d("networkstate allows autoplay: %b", networkStateAllowsAutoPlay)

        val musicActive = audioManager?.isMusicActive ?: false
        val autoPlayActive = windowFocused && !musicActive && networkStateAllowsAutoPlay
        autoPlayAllowed.set(autoPlayActive)

        Timber.d("allowAutoPlayVideo = %s", autoPlayAllowed)

        // Update autoplay state in JS
        val autoPlayAvailableJs = "setAutoPlayAvailability($autoPlayAllowed)"

        // The fragment is queued when the web app is not ready. Unlike executeWebAppFunction, this
        // path also queues when webView is null.
        if (webView != null && webAppReady) {
            executeWebAppFunction(autoPlayAvailableJs)
        } else {
            pendingJsQueue?.let { it.queue.add(autoPlayAvailableJs) }
        }
    }

    /**
     * The settings JSON is inserted raw as the argument, so it must already be a valid JavaScript
     * expression such as a JSON object.
     */
    fun applySettings() {
        executeWebAppFunction("applySettings(" + preferences.settingsJson() + ");")
    }

    /**
     * Runs contentReady after the given delay unless the activity has been destroyed.
     */
    fun runDelayed(durationBeforeActionMillis: Long) {
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ contentReady() }, durationBeforeActionMillis)
        }
    }

    /**
     * All pending safeHandler callbacks are cleared first, including delayed navigation taps and
     * an unstarted intro animation. The WebView is then shown, the loading overlay hidden 150 ms
     * later and emptied after 4000 ms.
     */
    fun contentReady() {
        safeHandler.handler.removeCallbacksAndMessages(null)
        webView?.visibility = View.VISIBLE
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ animationLayout?.visibility = View.GONE }, 150L)
        }
        if (!safeHandler.destroyed) {
            safeHandler.handler.postDelayed({ animationLayout?.removeAllViews() }, 4000L)
        }
    }

    fun setRefreshEnabled(enabled: Boolean) {
        Timber.d("Refresh allowed: %b", enabled)
        swipeContainer?.isEnabled = enabled
    }

    /**
     * Executes a fragment of JavaScript, in the active WebView.
     *
     * If the WebApp is not ready yet, the code fragment is pushed to a queue
     * to be evaluated later when the WebApp is ready.
     *
     * A single-line fragment is called on `drNewsApp`, so for example `foo(1,2,3)` is executed as
     * `drNewsApp.foo(1,2,3)`. A multi-line fragment is executed as it is.
     *
     * @param jsCodeFragment Code fragment to execute
     */
    fun executeWebAppFunction(jsCodeFragment: String) {
        Timber.d("executeWebAppFunction: %s", jsCodeFragment)
        val webView = this.webView
        // With no WebView the fragment is dropped rather than queued.
        if (webView != null) {
            if (webAppReady) {
                // Splits on \r\n, \n and \r; a single piece means the fragment has no line break.
                // Example: "goToFrontPage();" runs as drNewsApp.goToFrontPage();, while the
                // triple-quoted banner scripts begin with a newline and run unprefixed.
                val isSingleLineFragment = jsCodeFragment
                        .splitToSequence("\r\n", "\n", "\r")
                        .toList().size == 1

                if (isSingleLineFragment) {
                    jsCodeFragment.apply {
                        // Inside apply, this is the fragment string. The null callback discards
                        // whatever the script returns.
                        webView.evaluateJavascript("drNewsApp.$this", null)
                    }
                } else {
                    jsCodeFragment.apply {
                        webView.evaluateJavascript(this, null)
                    }
                }
            } else {
                pendingJsQueue?.let { it.queue.add(jsCodeFragment) }
            }
        }
    }

    /**
     * Responsible for exposing the Java API to the JavaScript in the WebView,
     * which calls these annotated functions.
     *
     * @see WebView.addJavascriptInterface
     */
    inner class JsBridge {

        /**
         * Bridge methods run on a WebView background thread, so those that touch views or start
         * activities wrap their work in runOnUiThread. Methods that only return a value answer
         * directly on that thread.
         */
        @JavascriptInterface
        fun storeSetting(key: String, value: String) {
            Timber.d("Storing extra web-setting. Key: %s, Value: %s", key, value)
            runOnUiThread { webAppSettingsStore?.storeSetting(key, value) }
        }

        @JavascriptInterface
        fun openNotificationSettings() {
            runOnUiThread { openNotificationsScreen() }
        }

        @JavascriptInterface
        fun openVideoPlayer(uri: String,
                            programId: String,
                            premiereDate: String,
                            startAt: Int) {
            // The arguments are passed unchanged to the presenter on the UI thread.
            runOnUiThread {
                presenter.openVideoPlayer(uri, programId, premiereDate, startAt)
            }
        }

        /**
         * Returns synchronously to JavaScript, reading the atomic flag that
         * updateAutoPlayAvailability writes.
         */
        @JavascriptInterface
        fun getAutoPlayAvailability(): Boolean {
            return autoPlayAllowed.get()
        }

        @JavascriptInterface
        fun onRefreshDone() {
            // Stops the spinner started by the pull-to-refresh listener.
            runOnUiThread { swipeContainer?.isRefreshing = false }
        }

        @JavascriptInterface
        fun openShareDialog(uri: String, title: String) {
            runOnUiThread {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.setType("text/plain")
                // The shared text is the title, then the URL on the next line; the chooser is
                // titled with the share string resource.
                val payload = "$title\n$uri"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, payload)
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_action_menu_item_title)))
            }
        }

        /**
         * Shows the WebView through contentReady, which first clears pending delayed actions, and
         * then re-inserts banners whose flags are set.
         */
        @JavascriptInterface
        fun onContentDone() {
            runOnUiThread {
                contentReady()
                injectBanners()
            }
            Timber.d("onContentDone")
        }

        @JavascriptInterface
        fun onBackStackEmpty() {
            // Ends the activity once the web app has no history left; onBackPressed delegates back
            // presses to the page, so this is how back exits the app.
            runOnUiThread { finish() }
        }

        @JavascriptInterface
        fun collectionSubscribe(collectionUrn: String) {
            // The collection URN goes unchanged to the presenter on the UI thread, as does the
            // unsubscribe call below.
            runOnUiThread { presenter.subscribeToCollection(collectionUrn) }
        }

        @JavascriptInterface
        fun collectionUnsubscribe(collectionUrn: String) {
            runOnUiThread { presenter.unsubscribeFromCollection(collectionUrn) }
        }

        @JavascriptInterface
        fun openBurgerMenu() {
            Timber.d("Opening burger menu from WebApp.")
            this@MainActivity.openBurgerMenu()
        }

        @JavascriptInterface
        fun getPreloadedTeasers(): String {
            // Returns an empty string when the teaser service or its result is null.
            val teasers = presenter.teaserService?.preloadedTeasers() ?: ""
            Timber.d("WebApp successfully requested pre-fetched teasers")
            return teasers
        }

        @JavascriptInterface
        fun navigatedToInternalArticle() {
            // Both article navigation callbacks pause the ad service directly on the bridge
            // thread, without runOnUiThread.
            presenter.cancellableAdService?.pause()
        }

        @JavascriptInterface
        fun navigatedToExternalArticle() {
            presenter.cancellableAdService?.pause()
        }

        /**
         * Lets the page set refresh directly; the scroll listener overwrites the value on the next
         * scroll change.
         */
        @JavascriptInterface
        fun setRefreshAllowed(isEnabled: Boolean) {
            runOnUiThread {
                setRefreshEnabled(isEnabled)
            }
        }

        /**
         * Finishes any text selection, loads the URL into the native fragment, shows its container
         * over the web app and keeps the front-page tab selected.
         */
        @JavascriptInterface
        fun goToLatestNews(url: String) {
            runOnUiThread {
                if (currentActionMode != null) {
                    currentActionMode!!.finish()
                }

                latestNewsFragment.activateAndLoadFragment(url)

                val latestNewsViewContainer = findViewById<FrameLayout>(R.id.latestNewsContentContainer)
                latestNewsViewContainer.visibility = View.VISIBLE

                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                bottomNavigationView.selectedItemId = R.id.main_menu_item_front_page
            }

        }

        @JavascriptInterface
        fun getSystemConfiguration(): String {
            val context: Context = this@MainActivity
            val typedValue = TypedValue()
            // Reports the theme's action bar height in dp, rounded: 168 px at density 3.0 gives
            // 56. If the attribute cannot be resolved, -1 is sent. The result is JSON such as
            // {"actionBarHeight":56}, or an empty string if put throws.
            val actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                Math.round(TypedValue.complexToDimensionPixelSize(typedValue.data,
                        context.resources.displayMetrics) / context.resources.displayMetrics.density)
            } else {
                -1
            }
            val configObject = JSONObject()
            return try {
                configObject.put("actionBarHeight", actionBarHeight)
                configObject.toString()
            } catch (e: JSONException) {
                ""
            }
        }

        @JavascriptInterface
        fun getSettings(): String {
            // Returns an empty string when no settings JSON is available.
            return preferences.settingsJson() ?: ""
        }

        @JavascriptInterface
        fun isNetWorkConnected(): Boolean {
            return Utils.isNetworkConnected(this@MainActivity)
        }

        @JavascriptInterface
        fun open1212() {
            // Opens immediately, unlike the drawer item, which posts the same call with a 350 ms
            // delay.
            runOnUiThread { openTip1212Screen() }
        }

        @JavascriptInterface
        fun openSettings() {
            // Goes through the same delayed, destroy-checked path as the drawer item.
            runOnUiThread { onSettingsNavMenuItemClicked() }
        }

        @JavascriptInterface
        fun openHome() {
            // Goes through closeNativeContent, so the native container is also hidden and the
            // front-page tab selected.
            runOnUiThread { closeNativeContent() }
        }

        @JavascriptInterface
        fun openWeather() {
            runOnUiThread { openWeatherScreen() }
        }

        @JavascriptInterface
        fun openExpandedMedia(mediaInfo: String) {
            runOnUiThread { presenter.openExpandedMedia(mediaInfo) }
        }

        @JavascriptInterface
        fun openExternalArticle(uri: String) {
            runOnUiThread { openExternalLink(uri) }
        }

        @JavascriptInterface
        fun getNavigationIdRequest(): String? {
            Timber.d("WebApp requested navigationIdRequest: %s", presenter.navigationIdRequest)
            // Returns the value last set by a drawer click or by the front-page tab, which sets an
            // empty string.
            return presenter.navigationIdRequest
        }

        @JavascriptInterface
        fun onInternalNavigationBegan(dataPayload: String?) {
            // Expects JSON with string fields path and direction. Forward or back to "/" unlocks
            // the drawer, while forward elsewhere or direction "none" locks it closed. Back to
            // another path, or any other direction, leaves it unchanged. A missing field makes
            // getString throw JSONException, which is logged, and a null payload is ignored.
            try {
                if (dataPayload == null) {
                    return
                }

                val obj = JSONObject(dataPayload)

                val path = obj.getString("path")
                val direction = obj.getString("direction")

                if (direction == "forward") {
                    if (path == "/") {
                        runOnUiThread { drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED) }
                    } else {
                        runOnUiThread { drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) }
                    }
                } else if (direction == "back" && path == "/") {
                    runOnUiThread { drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED) }
                } else if (direction == "none") {
                    runOnUiThread { drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        @JavascriptInterface
        fun getReactVersion(version: String) {
            // Stores the given version string under web_version when the presenter has
            // preferences; apply writes asynchronously.
            presenter.preferences?.let {
                it.prefs().edit().putString("web_version", version).apply()
            }
        }

        @JavascriptInterface
        fun onInternalNavigationEnded() {
        }

        @JavascriptInterface
        fun enterEmergencyMode() {
            runOnUiThread {
                // The dialog's OK button returns the web app to its front page and shows the
                // temporary top bar.
                val dialog = AlertDialog.Builder(this@MainActivity).apply {
                    setTitle(R.string.emergency_dialog_header)
                    setMessage(R.string.emergency_dialog_body)
                    setIcon(android.R.drawable.ic_dialog_alert)
                    setPositiveButton(android.R.string.ok) { dialog, _ ->
                        executeWebAppFunction("goToFrontPage();")
                        temporaryTopbar?.visibility = View.VISIBLE
                        dialog.dismiss()
                    }
                }.create()
                dialog.show()
            }
        }

        @JavascriptInterface
        fun enterImmersionMode(strColor: String) {
            runOnUiThread {
                // The bottom bar is hidden before the colour is parsed. An invalid colour string
                // makes Color.parseColor throw IllegalArgumentException, which is logged, leaving
                // the bar hidden and the background unchanged.
                try {
                    val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                    bottomNavigationView.visibility = View.GONE
                    swipeContainer?.setBackgroundColor(Color.parseColor(strColor))
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        @JavascriptInterface
        fun leaveImmersionMode() {
            // Restores the bottom bar and the same grey used behind the WebView in onCreate.
            runOnUiThread {
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                bottomNavigationView.visibility = View.VISIBLE
                swipeContainer?.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey10, null))
            }
        }

        @JavascriptInterface
        fun enterImmersionMode() {
            // Unlike the colour variant, this hides the bottom bar and shows the temporary top
            // bar.
            runOnUiThread {
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                bottomNavigationView.visibility = View.GONE
                temporaryTopbar?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so every MainActivity instance shares it. onPause clears it,
         * onWindowFocusChanged sets it and updateAutoPlayAvailability reads it.
         */
        @JvmField
        var windowFocused = false

        /**
         * Request codes for startActivityForResult. onActivityResult tells them apart from
         * rateReminderRequestCode and the WebChromeHandler codes, so all of them must stay
         * distinct.
         */
        private const val REQUEST_APP_SETTINGS = 1234
        private const val REQUEST_OPEN_EXTERNAL_LINK = 1235
    }
}
