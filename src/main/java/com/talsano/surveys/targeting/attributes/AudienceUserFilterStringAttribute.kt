/*
 * Decides whether a user's traits meet one string rule by finding the first trait whose key equals
 * the name and comparing its value with the configured list through the operator.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterStringAttributeOperator
import com.talsano.surveys.traits.UserTrait

internal class AudienceUserFilterStringAttribute(
    private val name: String,
    private val operator: AudienceUserFilterStringAttributeOperator,
    private val values: List<String>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        val value = trait.value
        // A missing key fails every operator, while a key with a null value passes only ANY.
        if (value == null) {
            return operator == AudienceUserFilterStringAttributeOperator.ANY
        }

        return when (operator) {
            AudienceUserFilterStringAttributeOperator.IS_EQUAL -> {
                values.any { value == it }
            }
            AudienceUserFilterStringAttributeOperator.IS_NOT_EQUAL -> values.none { value == it }
            // An empty values list makes CONTAINS false and DOES_NOT_CONTAIN true.
            AudienceUserFilterStringAttributeOperator.CONTAINS -> values.any { value.contains(it) }
            AudienceUserFilterStringAttributeOperator.DOES_NOT_CONTAIN -> values.none {
                value.contains(it)
            }
            AudienceUserFilterStringAttributeOperator.ANY -> true
        }
    }
}
