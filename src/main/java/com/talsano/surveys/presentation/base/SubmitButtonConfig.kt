/*
 * Immutable submit button settings: empty or not, initially enabled or not, and a validation type.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.SubmitValidationType

internal data class SubmitButtonConfig(
    val isSubmitEmpty: Boolean,
    val isSubmitInitiallyEnabled: Boolean,
    val validationType: SubmitValidationType
)
