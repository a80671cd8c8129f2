/*
 * Produces the display order of a survey point's answers. Only single, multiple and matrix
 * settings can turn on randomizing, and randomizeExceptLast can keep the final answer in place.
 * The shuffle step is a parameter that defaults to Collections.shuffle, so a caller can supply a
 * deterministic one.
 */
package com.talsano.surveys.presentation.question

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import java.util.Collections

object QuestionOptionsShuffler {

    /**
     * 1. Checks the [point] settings for key [randomizeAnswers] and [randomizeExceptLast].
     * 2. Shuffles the list only if required and returns it.
     * 3. Returns the original list in other cases.
     */
    fun shuffleListIfNecessary(
        point: SurveyQuestionSurveyPoint,
        shuffle: (List<*>) -> Unit = { Collections.shuffle(it) },
    ): List<QuestionPointAnswer> {
        // A point without settings or without answers is returned unchanged. The empty check also
        // keeps removeLast and last from running on an empty list.
        val settings = point.settings ?: return point.answers
        if (point.answers.isEmpty()) return point.answers

        // These stay false for any other settings type; because the flags are nullable, only an
        // explicit true enables shuffling.
        var randomizeAnswers: Boolean? = false
        var randomizeExceptLast: Boolean? = false

        if (settings is SurveyPointSingleSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }
        if (settings is SurveyPointMultipleSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }
        if (settings is SurveyPointMatrixSettings) {
            randomizeAnswers = settings.randomizeAnswers
            randomizeExceptLast = settings.randomizeExceptLast
        }

        return if (randomizeAnswers == true) {
            // Works on a copy, so point.answers keeps its order and the result is a new list.
            val shuffledList = point.answers.toMutableList()
            if (randomizeExceptLast == true) {
                // Example: answers [A, B, C, D] with both flags true shuffles [A, B, C], then D is
                // appended back at the end.
                shuffledList.removeLast()
            }
            shuffle(shuffledList)
            if (randomizeExceptLast == true) {
                shuffledList += point.answers.last()
            }
            shuffledList
        } else {
            point.answers
        }
    }
}
