/*
 * An abstract base for the content fragment of a single-choice question, which the design factory
 * creates for each colour scheme type.
 */
package com.talsano.surveys.presentation.question.single

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionSingleFragment<T : ColorScheme?> : ContentFragment<T>()
