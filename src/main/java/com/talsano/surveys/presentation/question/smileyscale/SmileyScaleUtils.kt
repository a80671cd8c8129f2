/*
 * Helpers for smiley-scale answer lists, callable from Java as statics.
 */
package com.talsano.surveys.presentation.question.smileyscale

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer

object SmileyScaleUtils {

    @JvmStatic
    fun isThreeOptionsSmileyScale(numberOfAnswers: Int): Boolean = numberOfAnswers == 3

    /**
     * Keys answers by their possibleAnswer text; when two answers share the same text, the last
     * one wins.
     */
    @JvmStatic
    fun convertAnswersToMap(answers: List<QuestionPointAnswer>):
            Map<String, QuestionPointAnswer> =
        answers.associateBy { it.possibleAnswer }
}
