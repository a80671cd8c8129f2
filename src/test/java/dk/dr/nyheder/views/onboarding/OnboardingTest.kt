/*
 * Walks the onboarding flow from a first start of the main screen, through the intro pager and the
 * setup pages, into the main screen, then checks that a later start skips it. On a first start the
 * main screen finishes and starts the intro. The intro's next button steps through three pages and
 * then starts setup. Which setup pages appear depends on whether system notifications are on,
 * which the tests switch through the notification manager's shadow. A picked topic is checked in
 * the followed-collections set in shared preferences. A second test covers the intro's skip
 * button, which goes straight to a topics-only setup.
 */
package dk.dr.nyheder.views.onboarding

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.news.core.data.service.CollectionsRepository

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.views.main.MainActivity
import dk.dr.nyheder.views.main.MainJobsBase
import dk.dr.nyheder.views.onboarding.intro.OnboardingIntroActivity
import dk.dr.nyheder.views.onboarding.setup.OnboardingSetupActivity

import newsapp.client.core.ui.onboarding.setup.OnboardingSetupPage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest : MainJobsBase() {

    private val app = RuntimeEnvironment.getApplication() as DRNyhederApp
    /**
     * Lets a test switch system notifications on and off; the screens' checks see the change.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Clicks a view and runs queued main-thread work, so page changes and started activities are
     * in place before the next check.
     */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Takes the next activity the given one started and asserts its class. It then builds that
     * activity through full setup with the same intent, so each step of the flow runs as a real
     * activity. It fails if nothing was started.
     */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun firstStartGoesThroughIntroAndSetupToTheMainScreenAndLaterStartsGoStraightThere() {
        // With notifications off, setup must put its notifications page in front of the topics.
        notifications.setNotificationsEnabled(false)
        val firstStart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(firstStart.isFinishing)

        val intro = started(firstStart, OnboardingIntroActivity::class.java)
        // Two taps move the pager from page 0 to page 2, the last intro page, where the next
        // button shows the setup label. A third tap leaves the intro.
        tap(intro, R.id.nextButton)
        tap(intro, R.id.nextButton)
        assertEquals(2, intro.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(intro.getString(R.string.onboarding_intro_setup_button), intro.findViewById<Button>(R.id.nextButton).text)
        tap(intro, R.id.nextButton)
        assertTrue(intro.isFinishing)

        // Notifications are off: the availability page comes first and leads to the system settings.
        val setup = started(intro, OnboardingSetupActivity::class.java)
        assertEquals(listOf(OnboardingSetupPage.PageType.NOTIFICATIONS, OnboardingSetupPage.PageType.TOPICS), setup.pages.map { it.type })
        assertEquals(setup.getString(R.string.onboarding_notifications_disabled),
                setup.findViewById<TextView>(R.id.notificationsAvailabilityTextView).text)
        tap(setup, R.id.notificationsAvailabilityButton)
        // The availability button starts the system settings for a result. Turning notifications
        // on before returning that result stands for the user enabling them there.
        val settingsIntent = shadowOf(setup).nextStartedActivityForResult.intent
        notifications.setNotificationsEnabled(true)
        shadowOf(setup).receiveResult(settingsIntent, Activity.RESULT_OK, null)
        idle()
        assertEquals(View.GONE, setup.findViewById<View>(R.id.notificationsAvailabilityButton).visibility)

        tap(setup, R.id.nextButton)
        assertEquals(1, setup.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(setup.getString(R.string.onboarding_finish_button), setup.findViewById<Button>(R.id.nextButton).text)
        val topics = setup.findViewById<RecyclerView>(R.id.topicsRecyclerView)
        // Topics arrive off the main thread, so this polls up to 50 times at 100 ms, about five
        // seconds, until the list has rows.
        repeat(50) { if (topics.childCount == 0) { Thread.sleep(100); idle() } }
        assertEquals(2, topics.childCount)
        // Clicking the second topic row must leave just that one collection id in the followed
        // set.
        topics.getChildAt(1).performClick()
        idle()
        val followed = app.appComponent.preferencesProvider.get().prefs().getStringSet(CollectionsRepository.KEY_FOLLOWED, null)
        assertEquals(setOf("urn:collection:udland"), followed)

        // On the last setup page, the next button finishes onboarding and starts the main screen,
        // which this time stays open.
        tap(setup, R.id.nextButton)
        assertTrue(setup.isFinishing)
        assertFalse(started(setup, MainActivity::class.java).isFinishing)

        val laterStart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(laterStart.isFinishing)
        // A later start must not route to the intro again. The next started activity may be null,
        // hence the safe calls.
        assertNotEquals(OnboardingIntroActivity::class.java.name, shadowOf(laterStart).nextStartedActivity?.component?.className)
    }

    @Test
    fun skippingTheIntroGoesToSetupWhichShowsOnlyTheTopicsWhileNotificationsAreOn() {
        // Notifications are not switched off in this test, so setup is expected to hold only the
        // topics page.
        val intro = Robolectric.buildActivity(OnboardingIntroActivity::class.java, Intent()).setup().get()
        // The skip button sits inside a pager page, so it is looked up through the pager.
        intro.findViewById<ViewPager>(R.id.viewPager).findViewById<View>(R.id.introSkipButton).performClick()
        idle()
        assertTrue(intro.isFinishing)

        val setup = started(intro, OnboardingSetupActivity::class.java)
        assertEquals(listOf(OnboardingSetupPage.PageType.TOPICS), setup.pages.map { it.type })
        assertEquals(setup.getString(R.string.onboarding_finish_button), setup.findViewById<Button>(R.id.nextButton).text)
    }
}
