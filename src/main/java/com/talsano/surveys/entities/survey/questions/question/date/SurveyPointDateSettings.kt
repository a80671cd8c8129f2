/*
 * Settings for a date question: the date logic read by getDateQuestionNextPointId, or null.
 */
package com.talsano.surveys.entities.survey.questions.question.date

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic

data class SurveyPointDateSettings(
    val logic: List<SurveyPointDateLogic>? = null
) : SurveyQuestionPointSettings()
