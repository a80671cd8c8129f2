/*
 * Shape rating settings: the two end texts, the shape name and range logic; every field defaults
 * to null.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.shape

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic

data class SurveyPointShapeSettings(
    val leftText: String? = null,
    val rightText: String? = null,
    /** One of the QuestionRatingShapeType values. */
    val shape: String? = null,
    val logic: List<SurveyPointRangeLogic>? = null
) : SurveyQuestionPointSettings()
