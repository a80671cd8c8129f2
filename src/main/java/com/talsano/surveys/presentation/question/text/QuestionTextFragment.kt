/*
 * Abstract base for text-question content fragments, typed by the colour scheme they apply.
 */
package com.talsano.surveys.presentation.question.text

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionTextFragment<T : ColorScheme> : ContentFragment<T>()
