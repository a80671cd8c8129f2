package app.news.core.data.service

import app.news.core.data.preferences.PreferencesStore

import com.batch.android.Batch
import com.google.gson.Gson
import com.google.gson.JsonParseException

import dk.dr.nyheder.data.configuration.CollectionsResult

/**
 * The collections (topics) the user follows for push: kept in the preferences and handed to Batch
 * as tags of the collection [TAG_COLLECTION]. The topics on offer come from the backend.
 */
class CollectionsRepository(private val preferences: PreferencesStore, private val backend: BackendCall) {

    /**
     * Copied, because the set SharedPreferences returns must not be modified.
     */
    fun followed(): Set<String> = preferences.prefs().getStringSet(KEY_FOLLOWED, null).orEmpty().toSet()

    /**
     * Stores locally first, then tags Batch; each change rewrites the whole set, and adding an id
     * already followed changes nothing.
     */
    fun addCollection(id: String) {
        save(followed() + id)
        Batch.User.editor().addTag(TAG_COLLECTION, id).save()
    }

    fun removeCollection(id: String) {
        save(followed() - id)
        Batch.User.editor().removeTag(TAG_COLLECTION, id).save()
    }

    /** The configuration and all topics, or null when they could not be fetched or read. */
    fun fetchCollections(onResult: (CollectionsResult?) -> Unit) {
        backend.get(TOPICS_PATH) { body ->
            onResult(body?.let {
                try {
                    // Malformed JSON gives null, the same as a failed request.
                    Gson().fromJson(it, CollectionsResult::class.java)
                } catch (e: JsonParseException) {
                    null
                }
            })
        }
    }

    private fun save(ids: Set<String>) = preferences.prefs().edit().putStringSet(KEY_FOLLOWED, ids).apply()

    companion object {
        const val KEY_FOLLOWED = "followed_collections"
        const val TAG_COLLECTION = "collections"
        const val TOPICS_PATH = "topics.json"
    }
}
