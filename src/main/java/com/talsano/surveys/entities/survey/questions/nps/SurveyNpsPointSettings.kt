/*
 * NPS settings: range logic for the next-point lookup, an optional answer layout, and the texts at
 * the left and right of the scale.
 */
package com.talsano.surveys.entities.survey.questions.nps

import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import java.io.Serializable

data class SurveyNpsPointSettings(
    val logic: List<SurveyPointRangeLogic>? = null,
    val answersLayout: AnswerLayout? = null,
    val textOnTheLeft: String? = null,
    val textOnTheRight: String? = null
) : Serializable
