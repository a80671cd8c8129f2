/*
 * Base for form fragments, giving subclasses one shared mapping from a form field type string to
 * an Android keyboard input type.
 */
package com.talsano.surveys.presentation.form

import android.text.InputType
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.surveys.FormSurveyFieldType

internal abstract class FormFragment<T : ColorScheme> : ContentFragment<T>() {

    /**
     * For example, EMAIL gives a text class combined with the email address variation, and PHONE
     * gives the phone class. Any type not listed, including null-like or unknown strings, falls
     * back to plain text.
     */
    protected fun getInputType(fieldType: String): Int {
        return when (fieldType) {
            FormSurveyFieldType.FIRST_NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            FormSurveyFieldType.LAST_NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            FormSurveyFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            FormSurveyFieldType.PHONE -> InputType.TYPE_CLASS_PHONE
            FormSurveyFieldType.WEBSITE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            else -> InputType.TYPE_CLASS_TEXT
        }
    }
}
