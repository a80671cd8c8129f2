/*
 * Onboarding fragment for choosing topics, backed by two view models scoped to the activity, so
 * their state is shared with the host and its other fragments. Shared topic state and notification
 * availability each go to an observer built around this fragment. Adapter callbacks write back
 * into the shared view model: a toggle posts an Event carrying the item key, and a headline click
 * adds or removes that key in the collections and then refreshes.
 */
package dk.dr.nyheder.views.onboarding.setup.topics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dk.dr.drnyheder.R
import dk.dr.nyheder.views.adapter.SettingsAdapter
import dk.dr.nyheder.views.notifications.NotificationsActivity
import news.app.core.views.event.Event
import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailability
import news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailabilityViewModel
import news.app.core.views.onboarding.setup.shared.OnboardingSetupSharedViewModel
import news.app.core.views.onboarding.setup.topics.TopicsAvailabilityObserver
import news.app.core.views.onboarding.setup.topics.TopicsSharedObserver
import news.app.core.views.settings.SettingsItem

class OnboardingSetupTopicsFragment : Fragment(R.layout.fragment_onboarding_setup_topics),
    SettingsAdapter.Listener {

    private lateinit var viewModel: OnboardingSetupSharedViewModel
    private lateinit var notificationsAvailabilityViewModel: NotificationsAvailabilityViewModel
    var settingsAdapter: SettingsAdapter? = null
    var topicsAdapter: SettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(requireActivity()).get(OnboardingSetupSharedViewModel::class.java)

        viewModel.topicsState.observe(this, TopicsSharedObserver(this))

        notificationsAvailabilityViewModel = ViewModelProvider(
            requireActivity()
        ).get(NotificationsAvailabilityViewModel::class.java)
        notificationsAvailabilityViewModel.availability.observe(this, TopicsAvailabilityObserver(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<TextView>(R.id.settingsTitleTextView)?.typeface =
            ResourcesCompat.getFont(requireContext(), R.font.drpublik_bold)

        this.view?.findViewById<TextView>(R.id.followTitleTextView)?.typeface =
            ResourcesCompat.getFont(requireContext(), R.font.drpublik_bold)
    }

    override fun onItemToggled(item: SettingsItem) {
        val sharedState = viewModel.topicsState.value

        // While the shared state is still null the toggle is dropped; otherwise a copy is posted,
        // so observers receive a new state object with the key wrapped in an Event.
        viewModel.topicsState.value = sharedState?.copy(event = Event(item.key))
    }

    override fun onHeadlineClicked(item: SettingsItem) {
        if (item.isChecked) {
            viewModel.collections().addCollection(item.key)
        } else {
            viewModel.collections().removeCollection(item.key)
        }
        viewModel.refresh()
    }

    fun applyNotificationAvailability(adapter: SettingsAdapter) {
        val availability = notificationsAvailabilityViewModel.availability.value
        // Nothing changes while availability is unknown (null) or when the host is
        // NotificationsActivity; otherwise items are enabled only for AVAILABLE and disabled for
        // any other value.
        if (availability != null && activity !is NotificationsActivity) {
            adapter.setItemsEnabled(availability == NotificationsAvailability.AVAILABLE)
        }
    }
}
