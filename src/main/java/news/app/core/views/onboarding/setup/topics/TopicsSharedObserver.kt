/*
 * Turns each TopicsState into the fragment's two lists and acts on a pending toggle. An adapter is
 * rebuilt only when the state carries a different list object. show() then applies notification
 * availability and installs the adapter in its RecyclerView. The event's key is matched first
 * against the topics, then against the push settings, so a key found in both counts as a topic.
 */
package news.app.core.views.onboarding.setup.topics

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.adapter.SettingsAdapter
import dk.dr.nyheder.views.onboarding.setup.topics.OnboardingSetupTopicsFragment

import news.app.core.views.onboarding.setup.shared.OnboardingSetupSharedViewModel
import news.app.core.views.onboarding.setup.shared.TopicsState

/**
 * Shows the push settings and the topics, and handles the toggled item: a push setting is saved, a
 * topic is followed or unfollowed.
 */
class TopicsSharedObserver(private val fragment: OnboardingSetupTopicsFragment) : Observer<TopicsState> {

    override fun onChanged(state: TopicsState) {
        // This compares identity (!==), not equality. A state re-emitted with the same list keeps
        // its adapter, while a new list instance rebuilds it even when its contents are equal.
        if (fragment.settingsAdapter?.items !== state.settings) {
            fragment.settingsAdapter = show(R.id.settingsRecyclerView, SettingsAdapter(state.settings, fragment))
        }
        if (fragment.topicsAdapter?.items !== state.topics) {
            fragment.topicsAdapter = show(R.id.topicsRecyclerView, SettingsAdapter(state.topics, fragment))
        }
        val key = state.event?.getContentIfNotHandled() ?: return
        val topic = state.topics.find { it.key == key }
        if (topic != null) {
            fragment.onHeadlineClicked(topic)
        } else if (state.settings.any { it.key == key }) {
            ViewModelProvider(fragment.requireActivity()).get(OnboardingSetupSharedViewModel::class.java).saveSettings()
        }
    }

    private fun show(recyclerViewId: Int, adapter: SettingsAdapter): SettingsAdapter {
        fragment.applyNotificationAvailability(adapter)
        fragment.view?.findViewById<RecyclerView>(recyclerViewId)?.apply {
            layoutManager = LinearLayoutManager(fragment.requireContext())
            this.adapter = adapter
        }
        return adapter
    }
}
