package dk.dr.nyheder.domain.rest.entity

/**
 * isSuccess starts false, so a response that omits it reads as a failure.
 */
data class ContentServiceResponse(
    var message: String? = null,
    var isSuccess: Boolean = false
)
