/*
 * Callbacks through which a screen reports its back, question-submit and Cta-submit actions.
 */
package com.talsano.surveys.presentation.base

interface SubmitListener {

    fun onBackClick()

    fun onQuestionSubmit()

    fun onCtaSubmit()
}
