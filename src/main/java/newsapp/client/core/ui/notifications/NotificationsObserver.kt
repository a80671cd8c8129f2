/*
 * Each state replaces both adapters and stores them on the activity, where AvailabilityObserver
 * enables or disables their items. The adapters are then bound to their RecyclerViews with a fresh
 * vertical layout manager.
 */
package newsapp.client.core.ui.notifications

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.dr.drnyheder.R
import dk.dr.nyheder.views.adapter.SettingsAdapter
import dk.dr.nyheder.views.notifications.NotificationsActivity

/** Shows the push and news-pack lists; the screen saves the adapters' items when it pauses. */
class NotificationsObserver(private val activity: NotificationsActivity) : Observer<NotificationsUiState> {

    override fun onChanged(state: NotificationsUiState) {
        // A null list shows as an empty list instead of failing.
        val pushAdapter = SettingsAdapter(state.pushSettings.orEmpty(), null)
        val newsPackAdapter = SettingsAdapter(state.newsSettings.orEmpty(), null)
        // Unlike the topics screen, the adapters are rebuilt on every state, even when the lists
        // are the same objects.
        activity.pushSettingsAdapter = pushAdapter
        activity.pushNewsPackSettingsAdapter = newsPackAdapter
        show(R.id.pushSettingsRecyclerView, pushAdapter)
        show(R.id.pushNewsPackSettingsRecyclerView, newsPackAdapter)
    }

    private fun show(recyclerViewId: Int, adapter: SettingsAdapter) {
        activity.findViewById<RecyclerView>(recyclerViewId).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
    }
}
