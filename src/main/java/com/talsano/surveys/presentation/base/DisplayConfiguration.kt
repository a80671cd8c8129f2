/*
 * Pairs the submit button settings with a flag for clipping the content fragment.
 */
package com.talsano.surveys.presentation.base

internal data class DisplayConfiguration(
    val submitButtonConfig: SubmitButtonConfig,
    val shouldClipContentFragment: Boolean
)
