/*
 * Whether a question's input passed, and whether to hide the default submit button.
 */
package com.talsano.surveys.entities.models

data class QuestionValidationState(
    val isSuccess: Boolean,
    val forceHideDefaultSubmitButton: Boolean
)
