/*
 * Settings for a multiple-choice question: two randomization flags and the logic list passed to
 * getMultipleQuestionNextPointId, which may be null.
 */
package com.talsano.surveys.entities.survey.questions.question.multiple

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic

data class SurveyPointMultipleSettings(
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val logic: List<SurveyPointMultipleLogic>? = null
) : SurveyQuestionPointSettings()
