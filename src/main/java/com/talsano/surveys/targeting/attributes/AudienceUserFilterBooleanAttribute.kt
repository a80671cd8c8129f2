/*
 * Matches a named user trait against a boolean condition. Only the first trait with that key is
 * used, and its text is parsed strictly.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterBooleanAttributeOperator
import com.talsano.surveys.traits.UserTrait

internal class AudienceUserFilterBooleanAttribute(
    private val name: String,
    private val operator: AudienceUserFilterBooleanAttributeOperator
) : AudienceUserFilterAttribute {

    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        // If the trait is missing, the check fails even for ANY.
        val trait = userTraits.firstOrNull { it.key == name } ?: return false
        // Only the exact strings "true" and "false" parse. Text such as "TRUE" or "1" becomes null
        // and passes only ANY.
        val value = trait.value?.toBooleanStrictOrNull()

        return when (operator) {
            AudienceUserFilterBooleanAttributeOperator.ANY -> true
            AudienceUserFilterBooleanAttributeOperator.IS_TRUE -> value == true
            AudienceUserFilterBooleanAttributeOperator.IS_FALSE -> value == false
        }
    }
}
