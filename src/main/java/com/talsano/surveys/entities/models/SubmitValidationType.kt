/*
 * Three ways a submit button can be treated: left alone, disabled or hidden.
 */
package com.talsano.surveys.entities.models

enum class SubmitValidationType { NONE, BUTTON_DISABLED, BUTTON_HIDDEN }
