/*
 * Identifies an inbox by name and id; Gson reads them from the capitalised keys Name and Id.
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class TipsInbox(
        @field:SerializedName("Name") var name: String? = null,
        @field:SerializedName("Id") var id: String? = null)
