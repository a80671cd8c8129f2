package com.talsano.surveys.entities.views

/**
 * Checks the input without showing an error.
 */
interface InitialValidationView {
    /**
     * Returns true when the current input already passes, without showing any error.
     */
    fun isInitiallyValid(): Boolean
}
