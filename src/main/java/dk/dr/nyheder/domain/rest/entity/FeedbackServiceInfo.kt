/*
 * Carries a ticket, closing message, upload and contribution paths and file types; the JSON keys
 * "endText", "uploadURL" and "contributionURL" fill renamed fields.
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class FeedbackServiceInfo(
    var ticket: String? = null,
    @SerializedName("endText")
    var successMessage: String? = null,
    @SerializedName("uploadURL")
    var uploadPath: String? = null,
    @SerializedName("contributionURL")
    var contributionPath: String? = null,
    var fileTypes: FileTypes? = null
)
