/*
 * Conditions a range rule applies to a rating or NPS answer.
 */
package com.talsano.surveys.entities.survey.surveyLogic.range

enum class SurveyLogicRangeCondition { IS, IS_NOT, IS_BETWEEN, HAS_ANY_VALUE }
