/*
 * A one-method callback with no arguments for reporting that an answer was selected.
 */
package com.talsano.surveys.presentation.question.single

interface QuestionAdapterListener {
    fun onAnswerSelected()
}
