/*
 * Smiley-scale settings with left and right texts and range logic, the same fields as the
 * numerical rating settings.
 */
package com.talsano.surveys.entities.survey.questions.question.smileyScale

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

data class SurveyPointSmileyScaleSettings(
    val leftText: String? = null,
    val rightText: String? = null,
    val logic: List<SurveyPointRangeLogic>? = null
) : SurveyQuestionPointSettings()
