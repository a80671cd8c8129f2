/*
 * Carries a feedback message with device details; platform, type, name and email have fixed
 * defaults.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

data class FeedbackRequest(
    val message: String,
    val platform: String = "android",
    val type: String = "feedback",
    val os: String,
    val app_version: String,
    val device: String,
    val name: String = "AndroidUser",
    val email: String = "none"
)
