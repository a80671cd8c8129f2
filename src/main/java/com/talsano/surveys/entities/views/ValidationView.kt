package com.talsano.surveys.entities.views

/**
 * Checks the input and shows the error when it fails.
 */
interface ValidationView {
    /**
     * Returns true when the input passes. On false, the error has already been shown.
     */
    fun validate(): Boolean
}
