/*
 * Storage contract for answered survey points, saved whole and looked up by a numeric answer id.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint

internal interface AnswersStore {
    fun findAnswer(answerId: Long): AnsweredSurveyPoint?
    fun saveAnswer(answer: AnsweredSurveyPoint)
}
