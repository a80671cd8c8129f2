package news.app.core.views.onboarding.setup.shared

import android.app.Application

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.news.core.data.service.BackendCall
import app.news.core.data.service.CollectionsRepository

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp
import dk.dr.nyheder.data.configuration.CollectionsResult

import news.app.core.views.event.Event
import news.client.core.data.settings.NotificationSettings
import news.client.core.data.settings.SettingsStore
import news.client.core.ui.items.SettingsItem

import okhttp3.OkHttpClient

/** Which setup pages are shown: the notifications page only while notifications are off. */
data class SetupState(val showNotificationsPage: Boolean)

/**
 * The topics page: the push settings, the topics to follow, and the key of the item last toggled,
 * handled once.
 */
data class TopicsState(val settings: List<SettingsItem>, val topics: List<SettingsItem>, val event: Event<String>? = null)

/**
 * The onboarding setup's state, shared by the setup screen and its pages through
 * ViewModelProvider(activity). Also known as
 * newsapp.client.core.ui.onboarding.setup.viewmodel.OnboardingSetupSharedViewModel.
 */
class OnboardingSetupSharedViewModel(application: Application) : AndroidViewModel(application) {

    val setupState = MutableLiveData<SetupState>()

    val topicsState = MutableLiveData<TopicsState>()

    private val settingsStore = SettingsStore(application)

    private val collections = CollectionsRepository(
            (application as DRNyhederApp).appComponent.preferencesProvider.get(),
            BackendCall(OkHttpClient(), application.getString(R.string.backend_base_url)))

    /**
     * Loaded once, when the model is created. The same list object goes into every TopicsState, so
     * observers can compare it by reference.
     */
    private var settings: List<SettingsItem> = settingsStore.load().pushSettings.orEmpty()

    private var collectionsResult: CollectionsResult? = null

    fun load() {
        // Decided once per load, from the system setting at that moment.
        setupState.value = SetupState(!NotificationManagerCompat.from(getApplication()).areNotificationsEnabled())
        // Shows the push settings at once, with no topics until the collections arrive.
        refresh()
        collections.fetchCollections { result ->
            if (result != null) {
                collectionsResult = result
                refresh()
            }
        }
    }

    fun collections() = collections

    /** Builds the topics state again from the push settings and the followed collections. */
    fun refresh() {
        val followed = collections.followed()
        val configuration = collectionsResult?.configuration
        // Recommended first, then sections, and a collection in both keeps its first place. For
        // example, recommended [a, b] and sections [b, c] give [a, b, c].
        val topics = (configuration?.recommendedCollections.orEmpty() + configuration?.sections.orEmpty())
                .distinctBy { it.id }
                .map { SettingsItem(it.id, collectionsResult?.allTopics?.get(it.id)?.name ?: it.name, it.id in followed) }
        // Carries no event, so a rebuilt state never repeats a toggle.
        topicsState.value = TopicsState(settings, topics)
    }

    /** Saves the push settings as they are toggled. */
    fun saveSettings() = settingsStore.save(NotificationSettings(settings, null))
}
