/*
 * Runs the three-page introduction shown before onboarding setup. A ViewPager shows the fixed
 * pages list through OnboardingIntroAdapter, a CircleIndicator follows the current position, and
 * page changes go to IntroPageChangeHandler. The next button's IntroNextClickListener and the
 * companion's advanceIntro step through the pages. advanceIntro compares the pager position with
 * pages.lastIndex, so the list given to the adapter and the one checked there must stay the same.
 * Each lifecycle override reports to ActivityLifecycleHook before calling super.
 */
package dk.dr.nyheder.views.onboarding.intro

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity

import monitoring.agent.android.callback.ActivityLifecycleHook
import newsapp.client.core.infrastructure.extensions.ViewPagerPageChangeAdapter
import newsapp.client.core.infrastructure.preferences.PreferencesStore
import newsapp.client.core.ui.adapter.OnboardingIntroAdapter
import newsapp.client.core.ui.onboarding.intro.IntroNextClickListener
import newsapp.client.core.ui.onboarding.intro.IntroPageChangeHandler
import newsapp.client.core.ui.onboarding.intro.OnboardingIntroPage

import me.relex.circleindicator.CircleIndicator

class OnboardingIntroActivity : AppCompatActivity(R.layout.activity_onboarding_intro) {

    /**
     * Fetched from the application's component in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drPreferences: PreferencesStore

    /**
     * The order here is the pager's page order, and the last entry's index, 2, is where
     * advanceIntro switches from paging to launching setup.
     */
    val pages = listOf(
        OnboardingIntroPage(
            R.drawable.ic_onboarding_intro_news,
            R.string.onboarding_intro_h1_text_1,
            R.string.onboarding_intro_h2_text_1
        ),
        OnboardingIntroPage(
            R.drawable.ic_onboarding_intro_breaking,
            R.string.onboarding_intro_h1_text_2,
            R.string.onboarding_intro_h2_text_2
        ),
        OnboardingIntroPage(
            R.drawable.ic_bell_notification,
            R.string.onboarding_intro_h1_text_3,
            R.string.onboarding_intro_h2_text_3
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(savedInstanceState)

        // The cast requires the application class to be DRNyhederApp; any other Application makes
        // it throw ClassCastException.
        drPreferences = (application as DRNyhederApp).appComponent.preferencesProvider.get()

        // Both click listeners are PageActionListener instances that differ only in pageIndex: 0
        // for skip and 1 for next.
        findViewById<ViewPager>(R.id.viewPager)?.adapter = OnboardingIntroAdapter(
            pages = pages,
            skipClickListener = PageActionListener(pageIndex = 0, activity = this),
            nextClickListener = PageActionListener(pageIndex = 1, activity = this)
        )
        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(
            ViewPagerPageChangeAdapter(IntroPageChangeHandler(this))
        )

        // Attached after the adapter is set, so the indicator can read the page count from it.
        findViewById<CircleIndicator>(R.id.indicatorView).setViewPager(findViewById(R.id.viewPager))

        findViewById<MaterialButton>(R.id.nextButton).setOnClickListener(IntroNextClickListener(this))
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

    companion object {
        // Moves to the next intro page, or on to the setup screen after the last one
        @JvmStatic
        fun advanceIntro(activity: OnboardingIntroActivity) {
            // With three pages lastIndex is 2, so from page 0 or 1 the else branch moves forward
            // one page, and from page 2 or any higher index the setup screen opens instead.
            if (activity.findViewById<ViewPager>(R.id.viewPager).currentItem >= activity.pages.lastIndex) {
                activity.apply {
                    // Inside apply, this refers to the activity, which serves as the Intent's
                    // context.
                    startActivity(Intent(this, OnboardingSetupActivity::class.java))
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    // Finishing removes the intro from the back stack, so pressing Back on the
                    // setup screen does not return here.
                    finish()
                }
            } else {
                val viewPager = activity.findViewById<ViewPager>(R.id.viewPager)
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }
    }
}
