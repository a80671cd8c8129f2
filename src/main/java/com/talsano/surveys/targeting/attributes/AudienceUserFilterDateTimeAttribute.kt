/*
 * Matches a named user trait against a date condition using the date-only part of the trait and of
 * up to two bound values. Comparisons use whatever DateUtils.getDateOnlyPart returns, so any time
 * of day is ignored. A missing trait always fails, and unreadable data passes only ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.DateUtils

internal class AudienceUserFilterDateTimeAttribute(
    private val name: String,
    private val operator: AudienceUserFilterDateTimeAttributeOperator,
    private val values: List<String>
) : AudienceUserFilterAttribute {

    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.firstOrNull { it.key == name} ?: return false
        // A null trait value, or one with no date part, passes only the ANY operator.
        val valueDate = trait.value?.getDateOnlyPart() ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY
        // With no usable first bound, every operator except ANY fails, including IS_BETWEEN.
        val firstValueDate = values.getOrNull(0)?.getDateOnlyPart() ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY
        // The second bound is read only by the between operators; extra values are ignored.
        val secondValueDate = values.getOrNull(1)?.getDateOnlyPart()

        return when (operator) {
            AudienceUserFilterDateTimeAttributeOperator.ANY -> true
            AudienceUserFilterDateTimeAttributeOperator.IS_EARLIER_THAN -> valueDate < firstValueDate
            AudienceUserFilterDateTimeAttributeOperator.IS_LATER_THAN -> valueDate > firstValueDate
            AudienceUserFilterDateTimeAttributeOperator.IS_ON_THE_DATE -> valueDate == firstValueDate
            // The range includes both bounds, so a date equal to either bound passes. With no
            // second bound, IS_BETWEEN and IS_NOT_BETWEEN both fail.
            AudienceUserFilterDateTimeAttributeOperator.IS_BETWEEN ->
                secondValueDate != null && valueDate >= firstValueDate && valueDate <= secondValueDate
            AudienceUserFilterDateTimeAttributeOperator.IS_NOT_BETWEEN ->
                secondValueDate != null && (valueDate < firstValueDate || valueDate > secondValueDate)
        }
    }

    private fun String.getDateOnlyPart() = DateUtils.getDateOnlyPart(this)
}
