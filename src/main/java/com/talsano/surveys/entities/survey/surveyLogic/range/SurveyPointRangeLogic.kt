package com.talsano.surveys.entities.survey.surveyLogic.range

import java.io.Serializable

/**
 * values holds the answer ids the condition is checked against.
 */
data class SurveyPointRangeLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicRangeCondition?,
    val values: List<Long> = emptyList()
) : Serializable
