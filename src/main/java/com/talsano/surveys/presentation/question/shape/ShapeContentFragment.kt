/*
 * Common base for the shape rating content fragments, typed by the colour scheme each one applies.
 */
package com.talsano.surveys.presentation.question.shape

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

internal abstract class ShapeContentFragment<T : ColorScheme> : ContentFragment<T>()
