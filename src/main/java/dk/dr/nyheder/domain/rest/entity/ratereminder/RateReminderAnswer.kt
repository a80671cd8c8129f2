/*
 * Lists the three answers a user can give; getApiValue maps each to text.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

enum class RateReminderAnswer {
    POSITIVE, NEGATIVE, SKIP
}
