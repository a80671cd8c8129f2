/*
 * Text question settings: the logic list read by getTextQuestionNextPointId, or null.
 */
package com.talsano.surveys.entities.survey.questions.question.text

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic

data class SurveyPointTextSettings(
    val logic: List<SurveyPointTextLogic>? = null
) : SurveyQuestionPointSettings()
