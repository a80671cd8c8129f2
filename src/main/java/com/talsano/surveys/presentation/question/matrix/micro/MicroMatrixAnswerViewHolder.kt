package com.talsano.surveys.presentation.question.matrix.micro

/**
 * Rotation angles for the expand toggle arrow, in degrees.
 */
private const val TOGGLE_ROTATION_UP = 90f
private const val TOGGLE_ROTATION_DOWN = 270f
