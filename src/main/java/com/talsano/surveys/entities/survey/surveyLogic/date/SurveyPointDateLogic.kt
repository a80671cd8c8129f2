/*
 * A date rule has a condition alone, with no values, unlike the text and choice rules.
 */
package com.talsano.surveys.entities.survey.surveyLogic.date

import java.io.Serializable

data class SurveyPointDateLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicDateCondition?
) : Serializable
