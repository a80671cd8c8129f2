/*
 * CSAT settings carry only range logic, the same rule type that NPS and the other rating points
 * use.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.csat

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

data class SurveyPointCsatSettings(
    val logic: List<SurveyPointRangeLogic>? = null
) : SurveyQuestionPointSettings()
