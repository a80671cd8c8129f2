package com.talsano.surveys.entities.survey.questions.question

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.surveys.SurveyType

/**
 * answerType is one of the QuestionSurveyAnswerType values; settings is the subclass that goes
 * with it.
 */
class SurveyQuestionSurveyPoint(
    id: Long,
    val answerType: String,
    title: String?,
    introduction: String?,
    val answers: List<QuestionPointAnswer> = emptyList(),
    val settings: SurveyQuestionPointSettings? = null
) : SurveyPoint(id, SurveyType.QUESTION, title, introduction)
