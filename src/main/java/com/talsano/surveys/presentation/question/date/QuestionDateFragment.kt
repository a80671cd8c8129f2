/*
 * Base for date question content fragments, sharing one year-month-day pattern, apiDateFormat, for
 * subclasses to use.
 */
package com.talsano.surveys.presentation.question.date

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionDateFragment<T : ColorScheme> : ContentFragment<T>() {

    companion object {
        @JvmStatic
        protected val apiDateFormat: String = "yyyy-MM-dd"
    }
}
