/*
 * Base type for the content fragments of multiple-choice questions, generic over the color scheme.
 */
package com.talsano.surveys.presentation.question.multiple

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

internal abstract class QuestionMultipleFragment<T : ColorScheme> : ContentFragment<T>()
