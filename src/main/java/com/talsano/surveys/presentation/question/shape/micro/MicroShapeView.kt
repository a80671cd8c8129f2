package com.talsano.surveys.presentation.question.shape.micro

/**
 * Private top-level, so it is visible only within this file.
 */
private const val HORIZONTAL_ITEM_COUNT_THRESHOLD = 5
