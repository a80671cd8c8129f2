/*
 * Shows and saves the user's notification settings. onCreate loads the stored settings from the
 * view model's repository and publishes them as a NotificationsUiState, which
 * NotificationsObserver receives. The availability feed of NotificationsAvailabilityViewModel goes
 * to AvailabilityObserver. onPause reads the two SettingsAdapter fields back and writes their
 * items to the same repository as one NotificationSettings. Each lifecycle override reports to
 * ActivityLifecycleHook before calling super.
 */
package dk.dr.nyheder.views.notifications

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.adapter.SettingsAdapter

import monitoring.agent.android.callback.ActivityLifecycleHook
import newsapp.client.core.data.settings.NotificationSettings
import newsapp.client.core.ui.notifications.AvailabilityObserver
import newsapp.client.core.ui.notifications.BackButtonListener
import newsapp.client.core.ui.notifications.NotificationsObserver
import newsapp.client.core.ui.notifications.NotificationsUiState
import newsapp.client.core.ui.notifications.NotificationsViewModel
import newsapp.client.core.ui.notifications.ToolbarLogoClickListener
import newsapp.client.core.ui.onboarding.setup.steps.notifications.NotificationsAvailabilityViewModel

class NotificationsActivity : AppCompatActivity(R.layout.activity_notifications) {

    /**
     * Both view models are assigned in onCreate, which the framework runs before onResume and
     * onPause read them.
     */
    lateinit var viewModel: NotificationsViewModel
    lateinit var notificationsAvailabilityViewModel: NotificationsAvailabilityViewModel

    /**
     * Nullable and never assigned in this class; while either adapter is null, onPause saves
     * nothing, so edits persist only once both have been set.
     */
    var pushSettingsAdapter: SettingsAdapter? = null
    var pushNewsPackSettingsAdapter: SettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // ActivityLifecycleHook is told of each lifecycle event before the superclass handles it,
        // and every other override here keeps the same order.
        ActivityLifecycleHook.onCreate(this)
        super.onCreate(savedInstanceState)

        window.navigationBarColor = ContextCompat.getColor(this, R.color.footerBackground)

        viewModel = ViewModelProvider(this).get(NotificationsViewModel::class.java)
        // The observer is registered before the value is set, and LiveData hands it the latest
        // state once the activity reaches the started state, so the loaded settings are not
        // missed.
        viewModel.uiState.observe(this, NotificationsObserver(this))
        // load() returns its result directly, so the push and news settings seed the UI state
        // within onCreate itself.
        val settings = viewModel.settingsRepository.load()
        viewModel.uiState.value = NotificationsUiState(settings.pushSettings, settings.newsSettings)

        notificationsAvailabilityViewModel = ViewModelProvider(this).get(NotificationsAvailabilityViewModel::class.java)
        notificationsAvailabilityViewModel.availability.observe(this, AvailabilityObserver(this))

        // Declares that adapter content changes will not change the size of these lists, which
        // lets RecyclerView skip a full relayout on item updates.
        findViewById<RecyclerView>(R.id.pushSettingsRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.pushNewsPackSettingsRecyclerView).setHasFixedSize(true)

        findViewById<ImageView>(R.id.toolbarLogo).setOnClickListener(ToolbarLogoClickListener(this))
        findViewById<ImageView>(R.id.backButton).setOnClickListener(BackButtonListener(this))
    }

    override fun onPause() {
        ActivityLifecycleHook.onPause(this)
        super.onPause()
        // Saves the current settings only once both adapters have been set up
        val pushAdapter = pushSettingsAdapter
        // Copying the mutable properties into locals lets Kotlin smart-cast them to non-null and
        // guarantees the same adapters are both checked and read.
        val newsPackAdapter = pushNewsPackSettingsAdapter
        if (pushAdapter != null && newsPackAdapter != null) {
            viewModel.settingsRepository.save(
                NotificationSettings(
                    pushSettings = pushAdapter.items,
                    newsSettings = newsPackAdapter.items
                )
            )
        }
    }

    override fun onResume() {
        ActivityLifecycleHook.onResume(this)
        super.onResume()
        // Called on every resume rather than once in onCreate, so the availability view model is
        // bound again each time the activity returns to the foreground.
        notificationsAvailabilityViewModel.bind(this)
    }

    override fun onDestroy() {
        ActivityLifecycleHook.onDestroy(this)
        super.onDestroy()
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

    override fun onStart() {
        ActivityLifecycleHook.onStart(this)
        super.onStart()
    }

    override fun onStop() {
        ActivityLifecycleHook.onStop(this)
        super.onStop()
    }
}
