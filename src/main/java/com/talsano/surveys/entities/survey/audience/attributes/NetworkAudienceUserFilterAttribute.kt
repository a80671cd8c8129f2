package com.talsano.surveys.entities.survey.audience.attributes

import java.io.Serializable

/**
 * One condition on the user trait called name, one subclass per kind of trait value.
 */
sealed class NetworkAudienceUserFilterAttribute(val name: String) : Serializable

/**
 * Has no values list; the operator alone decides whether it matches.
 */
class NetworkAudienceUserFilterBooleanAttribute(
    name: String,
    val operator: AudienceUserFilterBooleanAttributeOperator
) : NetworkAudienceUserFilterAttribute(name)

/**
 * values are dates, "yyyy-MM-dd" or longer ISO forms.
 */
class NetworkAudienceUserFilterDateTimeAttribute(
    name: String,
    val operator: AudienceUserFilterDateTimeAttributeOperator,
    val values: List<String> = emptyList()
) : NetworkAudienceUserFilterAttribute(name)

/**
 * values are Doubles, and the list is empty when the operator needs no operand.
 */
class NetworkAudienceUserFilterNumberAttribute(
    name: String,
    val operator: AudienceUserFilterNumberAttributeOperator,
    val values: List<Double> = emptyList()
) : NetworkAudienceUserFilterAttribute(name)

/**
 * values are compared as plain strings; the list defaults to empty.
 */
class NetworkAudienceUserFilterStringAttribute(
    name: String,
    val operator: AudienceUserFilterStringAttributeOperator,
    val values: List<String> = emptyList()
) : NetworkAudienceUserFilterAttribute(name)

/**
 * values are durations in milliseconds, counted from the time the trait holds.
 */
class NetworkAudienceUserFilterTimeIntervalAttribute(
    name: String,
    val operator: AudienceUserFilterTimeIntervalAttributeOperator,
    val values: List<Long> = emptyList()
) : NetworkAudienceUserFilterAttribute(name)
