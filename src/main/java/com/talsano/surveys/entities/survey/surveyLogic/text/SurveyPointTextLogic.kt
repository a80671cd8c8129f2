/*
 * Unlike the other single-condition rules, a text rule also carries an operator, and its values
 * are strings rather than answer ids.
 */
package com.talsano.surveys.entities.survey.surveyLogic.text

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

data class SurveyPointTextLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val condition: SurveyLogicTextCondition?,
    val operator: SurveyLogicOperator?,
    val values: List<String> = emptyList()
) : Serializable
