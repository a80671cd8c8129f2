/*
 * Drives the onboarding setup steps and then hands over to the main screen. onCreate fetches the
 * preferences store and the shared setup view model, registers SetupStateObserver on setupState
 * before calling load(), and wires the skip and next buttons to their listeners. updateNextButton
 * restyles the next button by comparing the pager position with pages. finishSetup records
 * completion in the preferences and replaces this activity with MainActivity. Both methods rely on
 * state that onCreate or the pages field must already hold, and each lifecycle override reports to
 * ActivityLifecycleHook before calling super.
 */
package dk.dr.nyheder.views.onboarding.setup

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextSwitcher

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.views.main.MainActivity
import dk.dr.nyheder.views.widget.FixedSpeedViewPager

import monitoring.agent.android.callback.ActivityLifecycleHook
import newsapp.client.core.infrastructure.preferences.PreferencesStore
import newsapp.client.core.ui.onboarding.setup.OnboardingSetupPage
import newsapp.client.core.ui.onboarding.setup.SetupNextButtonListener
import newsapp.client.core.ui.onboarding.setup.SetupStateObserver
import newsapp.client.core.ui.onboarding.setup.SkipButtonListener
import newsapp.client.core.ui.onboarding.setup.viewmodel.OnboardingSetupSharedViewModel

class OnboardingSetupActivity : AppCompatActivity(R.layout.activity_onboarding_setup) {

    /**
     * Both lateinit fields are assigned in onCreate; finishSetup dereferences drPreferences, so it
     * must not run before onCreate.
     */
    lateinit var drPreferences: PreferencesStore
    lateinit var viewModel: OnboardingSetupSharedViewModel
    /**
     * Each page pairs a PageType with its heading and subheading string resources; no code in this
     * class adds either page to pages.
     */
    val notificationsPage = OnboardingSetupPage(
        OnboardingSetupPage.PageType.NOTIFICATIONS,
        R.string.onboarding_setup_h1_text_1,
        R.string.onboarding_setup_h2_text_1
    )
    val topicsPage = OnboardingSetupPage(
        OnboardingSetupPage.PageType.TOPICS,
        R.string.onboarding_setup_h1_text_2,
        R.string.onboarding_setup_h2_text_2
    )

    /**
     * Starts empty and nothing in this class reassigns it, so until it is filled lastIndex is -1,
     * and updateNextButton picks the finish styling at any pager position.
     */
    var pages = emptyList<OnboardingSetupPage>()

    fun finishSetup() {
        with(drPreferences) {
            // Completion is stored before navigating, so it is recorded even though this activity
            // finishes straight afterwards.
            markSetupComplete()
        }

        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // Finishing removes setup from the back stack, so pressing Back in MainActivity does not
        // reopen it.
        finish()
    }

    fun updateNextButton() {
        // Example with both setup pages in the list: lastIndex is 1, so position 0 gets the grey
        // next styling and position 1 gets the red finish styling.
        if (findViewById<FixedSpeedViewPager>(R.id.viewPager).currentItem >= pages.lastIndex) {
            findViewById<MaterialButton>(R.id.nextButton).apply {
                backgroundTintList = ContextCompat.getColorStateList(this@OnboardingSetupActivity, R.color.dr_red_color)
                setTextColor(ContextCompat.getColor(this@OnboardingSetupActivity, R.color.colorTextButtonPrimary))
                setText(R.string.onboarding_finish_button)
            }
        } else {
            findViewById<MaterialButton>(R.id.nextButton).apply {
                backgroundTintList = ContextCompat.getColorStateList(this@OnboardingSetupActivity, R.color.grey)
                setTextColor(ContextCompat.getColor(this@OnboardingSetupActivity, R.color.colorTextButtonSecondary))
                setText(R.string.onboarding_next_button)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(savedInstanceState)

        drPreferences = (application as DRNyhederApp).appComponent.preferencesProvider.get()

        viewModel = ViewModelProvider(this).get(OnboardingSetupSharedViewModel::class.java)
        // The observer is attached before load() is called, and LiveData hands it the latest state
        // once the activity is started, so a value set by load() is not missed.
        viewModel.setupState.observe(this, SetupStateObserver(this))
        viewModel.load()

        findViewById<Button>(R.id.skipButton).setOnClickListener(SkipButtonListener(this))

        findViewById<MaterialButton>(R.id.nextButton).setOnClickListener(SetupNextButtonListener(this))

        // Each animation is loaded once with its duration cut to 250 ms. Both switchers share the
        // same fadeIn and fadeOut objects, so the heading and subheading cross-fade with the same
        // timing.
        val fadeIn =
            AnimationUtils.loadAnimation(this, android.R.anim.fade_in).apply {
                duration = 250L
            }
        val fadeOut =
            AnimationUtils.loadAnimation(this, android.R.anim.fade_out).apply {
                duration = 250L
            }

        // The safe calls skip the animation setup, instead of crashing, if the layout does not
        // contain a switcher.
        findViewById<TextSwitcher>(R.id.textSwitcherH1)?.inAnimation = fadeIn
        findViewById<TextSwitcher>(R.id.textSwitcherH1)?.outAnimation = fadeOut

        findViewById<TextSwitcher>(R.id.textSwitcherH2)?.inAnimation = fadeIn
        findViewById<TextSwitcher>(R.id.textSwitcherH2)?.outAnimation = fadeOut
    }

    override fun onDestroy() {
        ActivityLifecycleHook.onDestroy(this)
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

    override fun onStart() {
        ActivityLifecycleHook.onStart(this)
        super.onStart()
    }

    override fun onStop() {
        ActivityLifecycleHook.onStop(this)
        super.onStop()
    }
}
