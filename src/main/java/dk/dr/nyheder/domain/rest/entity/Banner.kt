/*
 * Gson maps each JSON key to the field of the same name; every field is nullable and defaults to
 * null, so missing keys stay null.
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("actionURL")
    val actionURL: String? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("trackingId")
    val trackingId: String? = null,
    @SerializedName("url")
    val url: String? = null
)
