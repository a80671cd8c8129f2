package com.talsano.surveys.entities.survey.surveyLogic.single

import java.io.Serializable

/**
 * values holds the answer ids the condition is checked against.
 */
data class SurveyPointSingleLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicSingleCondition?,
    val values: List<Long> = emptyList()
) : Serializable
