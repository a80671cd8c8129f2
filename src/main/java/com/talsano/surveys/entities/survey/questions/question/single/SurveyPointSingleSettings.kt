/*
 * Single-choice settings: randomization flags and the logic list passed to
 * getSingleQuestionNextPointId, which may be null.
 */
package com.talsano.surveys.entities.survey.questions.question.single

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic

data class SurveyPointSingleSettings(
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val logic: List<SurveyPointSingleLogic>? = null
) : SurveyQuestionPointSettings()
