/*
 * Recommended collections and sections, either list possibly null; each entry needs both a name
 * and an id.
 */
package dk.dr.nyheder.data.configuration

import androidx.annotation.Keep

@Keep
data class Configuration(
    val recommendedCollections: List<Collection>?,
    val sections: List<Collection>?,
) {
    @Keep
    data class Collection(
        val name: String,
        val id: String,
    )
}
