/*
 * Holds nullable response message and error fields; Gson fills exception from the JSON key
 * "class".
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

import com.google.gson.annotations.SerializedName

data class ActionResponse(
    val message: String? = null,
    @SerializedName("class")
    val exception: String? = null,
    val localized_message: String? = null,
    val code: String? = null,
    val service: String? = null
)
