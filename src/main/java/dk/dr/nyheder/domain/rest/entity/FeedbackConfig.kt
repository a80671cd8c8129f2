/*
 * Holds the tip inboxes from the JSON key "Tips"; null when absent.
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class FeedbackConfig(
    @SerializedName("Tips")
    var tipInboxes: MutableList<TipsInbox>? = null
)
