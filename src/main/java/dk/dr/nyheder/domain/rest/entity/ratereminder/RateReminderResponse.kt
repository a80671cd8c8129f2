/*
 * Wraps a nullable RateReminder; callers must handle data being null.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

data class RateReminderResponse (
    val data: RateReminder?
)
