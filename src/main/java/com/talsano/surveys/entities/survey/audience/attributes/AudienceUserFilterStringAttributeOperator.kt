/*
 * Operators for a string trait attribute, checked against its string values.
 */
package com.talsano.surveys.entities.survey.audience.attributes

enum class AudienceUserFilterStringAttributeOperator {
    IS_EQUAL, IS_NOT_EQUAL, CONTAINS, DOES_NOT_CONTAIN, ANY
}
