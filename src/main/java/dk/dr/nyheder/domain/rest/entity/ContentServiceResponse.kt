package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

/**
 * isSuccess (JSON key "success") starts false, so a response that omits it reads as a failure.
 */
data class ContentServiceResponse(
    var message: String? = null,
    @field:SerializedName("success") var isSuccess: Boolean = false
)
