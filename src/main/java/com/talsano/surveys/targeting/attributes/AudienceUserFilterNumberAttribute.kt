/*
 * Matches a named user trait, parsed as a Double, against a numeric condition on a list of values.
 * Equality operators check every value in the list. Ordering operators use only the first value,
 * and range operators use the first two. A missing trait always fails, and unparsable data passes
 * only ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator
import com.talsano.surveys.traits.UserTrait

internal class AudienceUserFilterNumberAttribute(
    private val name: String,
    private val operator: AudienceUserFilterNumberAttributeOperator,
    private val values: List<Double>
) : AudienceUserFilterAttribute {

    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.firstOrNull { it.key == name } ?: return false
        // Text that does not parse as a number, such as "abc", passes only ANY.
        val value = trait.value?.toDoubleOrNull() ?: return operator == AudienceUserFilterNumberAttributeOperator.ANY
        // An empty values list fails every operator but ANY. That includes IS_NOT_EQUAL, even
        // though none over an empty list would be true.
        val firstValue = values.getOrNull(0) ?: return operator == AudienceUserFilterNumberAttributeOperator.ANY
        val secondValue = values.getOrNull(1)

        return when (operator) {
            AudienceUserFilterNumberAttributeOperator.ANY -> true
            // Equality checks the whole list. For values [3.0, 5.0] and a trait "5", IS_EQUAL is
            // true because 5.0 is in the list, and IS_NOT_EQUAL is false.
            AudienceUserFilterNumberAttributeOperator.IS_EQUAL -> values.any { value == it }
            AudienceUserFilterNumberAttributeOperator.IS_NOT_EQUAL -> values.none { value == it }
            // Only the first value is the threshold. For values [3.0, 5.0] and a trait "4",
            // IS_GREATER_THAN is true because 4 > 3, and the 5.0 is ignored.
            AudienceUserFilterNumberAttributeOperator.IS_GREATER_THAN -> value > firstValue
            AudienceUserFilterNumberAttributeOperator.IS_GREATER_THAN_OR_EQUAL -> value >= firstValue
            AudienceUserFilterNumberAttributeOperator.IS_LESS_THAN -> value < firstValue
            AudienceUserFilterNumberAttributeOperator.IS_LESS_THAN_OR_EQUAL -> value <= firstValue
            // The range includes both bounds: with values [3.0, 5.0], traits of 3 and 5 both pass.
            // With no second value, both range operators fail.
            AudienceUserFilterNumberAttributeOperator.IS_BETWEEN ->
                secondValue != null && firstValue <= value && value <= secondValue
            AudienceUserFilterNumberAttributeOperator.IS_NOT_BETWEEN ->
                secondValue != null && !(firstValue <= value && value <= secondValue)
        }
    }
}
