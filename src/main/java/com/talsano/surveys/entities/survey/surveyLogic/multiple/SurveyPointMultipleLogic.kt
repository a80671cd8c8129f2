package com.talsano.surveys.entities.survey.surveyLogic.multiple

import java.io.Serializable

/**
 * values holds the answer ids the condition is checked against.
 */
data class SurveyPointMultipleLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicMultipleCondition?,
    val values: List<Long> = emptyList()
) : Serializable
