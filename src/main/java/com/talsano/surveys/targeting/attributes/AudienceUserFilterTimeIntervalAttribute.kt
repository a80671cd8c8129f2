/*
 * Checks one time rule against user traits: the named trait's value is parsed from an ISO date
 * string to epoch milliseconds, the first configured value serves as an offset in milliseconds,
 * and the provider's current time is compared with trait time plus offset.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterTimeIntervalAttributeOperator
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.DateUtils
import com.talsano.surveys.utils.TimestampProvider

internal class AudienceUserFilterTimeIntervalAttribute(
    private val name: String,
    private val operator: AudienceUserFilterTimeIntervalAttributeOperator,
    private val values: List<Long>,
    private val timestampProvider: TimestampProvider
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        val value = trait.value
        if (value == null) {
            return operator == AudienceUserFilterTimeIntervalAttributeOperator.ANY
        }
        // An unparseable date or an empty values list passes only ANY, and entries after the first
        // value are ignored.
        val traitTimeMillis = DateUtils.fromIsoStringToMillis(value) ?: return operator ==
            AudienceUserFilterTimeIntervalAttributeOperator.ANY
        val offsetMillis = values.firstOrNull() ?: return operator ==
            AudienceUserFilterTimeIntervalAttributeOperator.ANY
        return when (operator) {
            // Passes once more than offsetMillis ms have elapsed since the trait time, e.g. trait
            // 1000, offset 500: true when now is 1501 or later.
            AudienceUserFilterTimeIntervalAttributeOperator.IS_GREATER_THAN -> {
                timestampProvider.currentTimeMillis() > (traitTimeMillis + offsetMillis)
            }
            // True while fewer than offsetMillis ms have elapsed, e.g. trait 1000, offset 500:
            // true while now is 1499 or earlier.
            AudienceUserFilterTimeIntervalAttributeOperator.IS_LESS_THAN -> {
                timestampProvider.currentTimeMillis() < (traitTimeMillis + offsetMillis)
            }
            AudienceUserFilterTimeIntervalAttributeOperator.ANY -> true
        }
    }
}
