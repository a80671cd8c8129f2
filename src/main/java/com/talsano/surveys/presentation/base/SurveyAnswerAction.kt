package com.talsano.surveys.presentation.base

import com.talsano.surveys.infrastructure.network.SurveyAnswer

/**
 * The answers given to a point and the point the survey logic picked after them (null: the
 * following one).
 */
internal class SurveyAnswerAction(
    val answers: List<SurveyAnswer>,
    val nextSurveyPointId: Long?,
    val surveyPointId: Long
) {
    /**
     * For points that yield exactly one answer; it is wrapped in a one-element list.
     */
    constructor(surveyAnswer: SurveyAnswer, nextSurveyPointId: Long?, surveyPointId: Long) :
        this(listOf(surveyAnswer), nextSurveyPointId, surveyPointId)
}
