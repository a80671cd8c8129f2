package news.client.core.data.settings

import android.content.Context
import android.content.SharedPreferences

import app.news.core.data.preferences.PreferencesStore

import com.batch.android.Batch
import com.batch.android.BatchUserDataEditor

import dk.dr.drnyheder.R
import dk.dr.nyheder.DRNyhederApp

import news.client.core.ui.items.SettingsItem

/**
 * Keeps the push-topic and news-pack subscriptions and the autoplay settings in the app's
 * preferences; the subscriptions are also handed to Batch as tags. The push topics and news packs
 * on offer are the resource lists push_settings_* and newspack_settings_*.
 */
class SettingsStore(private val context: Context) {

    /**
     * The application context must be the app's own Application class, or this cast throws.
     */
    private val preferences: PreferencesStore =
            (context.applicationContext as DRNyhederApp).appComponent.preferencesProvider.get()

    fun load(): NotificationSettings {
        val prefs = preferences.prefs()
        return NotificationSettings(
                pushSettings = loadItems(PUSH, R.array.push_settings_keys, R.array.push_settings_titles),
                newspackSettings = loadItems(NEWSPACK, R.array.newspack_settings_keys, R.array.newspack_settings_titles),
                autoPlaySettings = SettingsItem(PreferencesStore.KEY_AUTO_PLAY,
                        enabled = prefs.getBoolean(PreferencesStore.KEY_AUTO_PLAY, true)),
                autoPlayMobileNetSettings = SettingsItem(PreferencesStore.KEY_AUTO_PLAY_MOBILE_NET,
                        enabled = prefs.getBoolean(PreferencesStore.KEY_AUTO_PLAY_MOBILE_NET, false))
        )
    }

    /** Saves the parts that are given and keeps the stored value of each part left null. */
    fun save(settings: NotificationSettings) {
        val editor = preferences.prefs().edit()
        // Both editors are filled in one pass, so the preferences and the tags are written from
        // the same items.
        val tags = Batch.User.editor()
        settings.pushSettings?.let { saveItems(PUSH, it, editor, tags) }
        settings.newspackSettings?.let { saveItems(NEWSPACK, it, editor, tags) }
        settings.autoPlaySettings?.let { editor.putBoolean(PreferencesStore.KEY_AUTO_PLAY, it.enabled) }
        settings.autoPlayMobileNetSettings?.let { editor.putBoolean(PreferencesStore.KEY_AUTO_PLAY_MOBILE_NET, it.enabled) }
        editor.apply()
        tags.save()
    }

    private fun loadItems(collection: String, keysId: Int, titlesId: Int): List<SettingsItem> {
        val keys = context.resources.getStringArray(keysId)
        val titles = context.resources.getStringArray(titlesId)
        // The key and title arrays pair by index; a titles array shorter than the keys throws.
        return keys.mapIndexed { i, key ->
            SettingsItem(key, titles[i], isChecked = preferences.prefs().getBoolean("${collection}_$key", false))
        }
    }

    private fun saveItems(collection: String, items: List<SettingsItem>,
                          editor: SharedPreferences.Editor, tags: BatchUserDataEditor) {
        for (item in items) {
            editor.putBoolean("${collection}_${item.key}", item.isChecked)
            // Every item is sent as an add or a remove, so the tags match the list, unchanged
            // items included.
            if (item.isChecked) tags.addTag(collection, item.key) else tags.removeTag(collection, item.key)
        }
    }

    companion object {
        /** Preference prefixes and Batch tag collections of the two lists. */
        const val PUSH = "push"
        const val NEWSPACK = "newspack"
    }
}
