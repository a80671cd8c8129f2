/*
 * Holds a Configuration plus a map from string keys to topic Collections.
 */
package dk.dr.nyheder.data.configuration

import androidx.annotation.Keep

@Keep
data class CollectionsResult(
    val configuration: Configuration,
    val allTopics: Map<String, Collection>,
) {
    /**
     * A Collection's name may be absent and then stays null.
     */
    @Keep
    data class Collection(
        val name: String? = null,
    )
}
