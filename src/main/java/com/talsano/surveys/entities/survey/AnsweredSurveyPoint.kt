package com.talsano.surveys.entities.survey

import com.talsano.surveys.infrastructure.network.SurveyAnswer
import java.io.Serializable

/**
 * The answers given to one survey point.
 */
data class AnsweredSurveyPoint(
    val surveyPointId: Long,
    val responses: List<SurveyAnswer>?
) : Serializable
