/*
 * Matrix settings: randomization flags, the column scale and the matrix logic. Unlike the other
 * settings classes here, logic defaults to an empty list rather than null.
 */
package com.talsano.surveys.entities.survey.questions.question.matrix

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic

data class SurveyPointMatrixSettings(
    val randomizeAnswers: Boolean? = null,
    val randomizeExceptLast: Boolean? = null,
    val scale: List<MatrixColumn>? = null,
    val logic: List<SurveyPointMatrixLogic> = emptyList()
) : SurveyQuestionPointSettings()
