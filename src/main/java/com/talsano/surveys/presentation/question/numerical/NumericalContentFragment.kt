/*
 * Base type for the content fragments of numerical questions, generic over the color scheme.
 */
package com.talsano.surveys.presentation.question.numerical

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

internal abstract class NumericalContentFragment<T : ColorScheme> : ContentFragment<T>()
