package app.news.core.data.service

/**
 * Fetches the front page's teasers ahead of the web app, which asks for them through the bridge
 * (getPreloadedTeasers) instead of waiting for its own request.
 */
class TeaserService(private val backend: BackendCall) {

    /**
     * Volatile: the callback writes it on the main thread, and the bridge reads it from its own
     * thread.
     */
    @Volatile
    private var teasers: String? = null

    fun executeFetchTeasers() {
        // A failed fetch keeps the teasers that were already there.
        backend.get(TEASERS_PATH) { body -> if (body != null) teasers = body }
    }

    /** The teasers as the backend sent them (a JSON array), or null until they have arrived. */
    fun preloadedTeasers(): String? = teasers

    companion object {
        const val TEASERS_PATH = "teasers.json"
    }
}
