package com.talsano.surveys.infrastructure.network

import java.io.Serializable

/**
 * One answer as sent: the chosen option id (answerId for NPS and form fields, questionAnswerId
 * for question options and matrix rows), its text, and free content.
 */
data class SurveyAnswer(
    var answerType: String? = null,
    var answerId: Long? = null,
    var questionAnswerId: Long? = null,
    var answer: String? = null,
    var content: String? = null,
    var matrixGroupName: String? = null,
    var matrixColumnName: String? = null
) : Serializable
