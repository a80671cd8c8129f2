package com.talsano.surveys.presentation.base.listeners

import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/**
 * Callbacks from a point's content to its host: the content's validation state, and an answer
 * picked with one tap, which moves the survey on when moveNext is true.
 */
interface ContentListener {
    /**
     * Called whenever the content's answer becomes valid or invalid; the host forwards it to the
     * submit area.
     */
    fun notifyContentValidationStateUpdate(state: QuestionValidationState)

    fun onSingleChoiceAnswerSelected(surveyAnswer: SurveyAnswer, moveNext: Boolean)
}
