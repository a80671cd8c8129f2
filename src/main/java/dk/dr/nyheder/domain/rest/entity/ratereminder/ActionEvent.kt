/*
 * Pairs a guid with an action name; either may be null.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

data class ActionEvent(
    val guid: String? = null,
    val action: String? = null
)
