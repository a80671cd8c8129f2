/*
 * Holds an optional id and a show flag that defaults to false.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

data class RateReminder (
    val id: Int? = null,
    val show: Boolean = false
)
