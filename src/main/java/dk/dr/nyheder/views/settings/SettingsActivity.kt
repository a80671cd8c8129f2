/*
 * Shows the two autoplay settings as switches and keeps them in step with the SettingsItem objects
 * loaded from the presenter's settings store in onCreate. Toggling a row or a switch changes those
 * same objects in place, and onPause writes them back. The mobile-network row is shown only while
 * autoplay is enabled. The toolbar logo closes the screen with an extra asking to go to the front
 * page, and every finish plays a slide-out animation.
 */
package dk.dr.nyheder.views.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick

import com.batch.android.Batch
import com.google.android.material.switchmaterial.SwitchMaterial
import com.hannesdorfmann.mosby.mvp.MvpActivity

import dk.dr.drnyheder.R
import dk.dr.nyheder.util.ContactIntents

import monitoring.agent.android.callback.ActivityLifecycleHook

import news.client.core.data.settings.NotificationSettings
import news.client.core.ui.items.SettingsItem
import news.client.core.ui.settings.SettingsPresenter
import news.client.core.ui.settings.SettingsView

class SettingsActivity : MvpActivity<SettingsView, SettingsPresenter>(), SettingsView {

    @BindView(R.id.settingsTitleTextView) @JvmField var settingsTitleTextView: TextView? = null
    @BindView(R.id.autoPlaySwitch) @JvmField var autoPlaySwitch: SwitchMaterial? = null
    @BindView(R.id.autoPlayMobileNetSwitch) @JvmField var autoPlayMobileNetSwitch: SwitchMaterial? = null
    @BindView(R.id.autoPlayMobileNetItem) @JvmField var autoPlayMobileNetItem: ViewGroup? = null
    @BindView(R.id.contactButton) @JvmField var contactButton: Button? = null

    private var autoPlaySettings: SettingsItem? = null
    private var autoPlayMobileNetSettings: SettingsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.footerBackground)
        // Binding comes after setContentView, so the @BindView fields and the click and
        // checked-change handlers attach to the inflated layout; until then every bound field is
        // null.
        ButterKnife.bind(this, window.decorView)

        // A boolean resource decides whether this screen is locked to portrait.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The presenter is available here because the Mosby base class creates it through
        // createPresenter during super.onCreate. The !! operators require all four loaded values
        // to be non-null, otherwise onCreate throws.
        presenter.apply {
            val settings = settingsStore.load()
            getView().showSettings(
                    settings.pushSettings!!, settings.newspackSettings!!, settings.autoPlaySettings!!, settings.autoPlayMobileNetSettings!!
            )
        }

        settingsTitleTextView?.typeface = ResourcesCompat.getFont(this, R.font.drpublik_bold)
    }

    public override fun onDestroy() {
        ActivityLifecycleHook.onDestroy(this)
        // Batch is told about destroy, start and stop alongside the activity's own lifecycle.
        Batch.onDestroy(this)
        super.onDestroy()
    }

    override fun onStart() {
        ActivityLifecycleHook.onStart(this)
        super.onStart()
        Batch.onStart(this)
    }

    override fun onPause() {
        ActivityLifecycleHook.onPause(this)
        super.onPause()
        presenter.apply {
            // Only the two autoplay items are passed, with the push and newspack fields null. This
            // runs on every pause, so toggles are stored whenever the screen leaves the
            // foreground.
            settingsStore.save(NotificationSettings(pushSettings = null, newspackSettings = null, autoPlaySettings = autoPlaySettings, autoPlayMobileNetSettings = autoPlayMobileNetSettings ))
        }
    }

    override fun onStop() {
        ActivityLifecycleHook.onStop(this)
        super.onStop()
        Batch.onStop(this)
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

    override fun finish() {
        super.finish()
        // Called after super.finish so that the slide animation replaces the default exit
        // transition for every finish, including the one in onClickToolbar.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun createPresenter(): SettingsPresenter {
        return SettingsPresenter(application)
    }

    /**
     * The push and newspack lists are accepted but not used here.
     */
    override fun showSettings(pushSettings: List<SettingsItem>, newspackSettings: List<SettingsItem>, autoPlaySettings: SettingsItem, autoPlayMobileNetSettings: SettingsItem) {

        // These references are the objects the toggle handlers mutate and that onPause saves.
        this.autoPlaySettings = autoPlaySettings
        this.autoPlayMobileNetSettings = autoPlayMobileNetSettings

        // Setting isChecked after binding can fire the checked-change handlers, which write the
        // same value back into these items.
        autoPlaySwitch?.isChecked = autoPlaySettings.enabled
        autoPlayMobileNetSwitch?.isChecked = autoPlayMobileNetSettings.enabled
        updateAutoPlayMobileNetVisibility()
    }

    fun updateAutoPlayMobileNetVisibility() {
        // A null autoPlaySettings counts as disabled, so the row is hidden.
        autoPlayMobileNetItem?.visibility = if (autoPlaySettings?.enabled == true) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.autoPlayItem)
    fun autoPlayItemClicked() {
        // Toggling the switch fires its checked-change handler, so a row tap and a direct switch
        // tap take the same update path.
        autoPlaySwitch?.toggle()
    }

    @OnClick(R.id.autoPlayMobileNetItem)
    fun autoPlayMobileNetItemClicked() {
        autoPlayMobileNetSwitch?.toggle()
    }

    @OnCheckedChanged(R.id.autoPlaySwitch)
    fun autoPlaySwitchToggled() {
        // Updating visibility right after the write makes the mobile-network row appear or
        // disappear as soon as autoplay is flipped.
        autoPlaySettings?.enabled = autoPlaySwitch!!.isChecked
        updateAutoPlayMobileNetVisibility()
    }

    @OnCheckedChanged(R.id.autoPlayMobileNetSwitch)
    fun autoPlayMobileNetSwitchToggled() {
        autoPlayMobileNetSettings?.enabled = autoPlayMobileNetSwitch!!.isChecked
    }

    @OnClick(R.id.contactButton)
    fun contactButtonClicked() {
        // The contact target comes from a string resource and is turned into an intent by
        // ContactIntents.
        startActivity(ContactIntents.createContactIntent(this, getString(R.string.settings_contact_uri)))
    }

    @OnClick(R.id.backButton)
    fun onBackButtonClicked() {
        // Back is performed 200 ms later through a Handler bound to the main thread's looper,
        // where click handlers run.
        Handler().postDelayed({ onBackPressed() }, 200)
    }

    @OnClick(R.id.toolbarLogo)
    fun onClickToolbar() {
        // RESULT_OK with "go_to_frontpage" set to true tells the caller to go to the front page.
        val data = Intent().putExtra("go_to_frontpage", true)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

 }
