/*
 * Identifies a survey, one of its questions and the given answer.
 */
package com.talsano.surveys

data class QuestionAnsweredEvent internal constructor(
    val surveyId: String,
    val questionId: Long,
    val answer: TalsanoAnswer
)
