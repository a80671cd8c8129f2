package com.talsano.surveys.utils

import android.content.Context
import android.util.Patterns
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.surveys.FormSurveyFieldType

/**
 * Checks of the contact form's fields: a required text field must be filled in, an e-mail field
 * must hold an address, and a confirmation must be ticked.
 */
object ContactFormValidator {

    /**
     * True when at least one field is required.
     */
    fun doesSurveyFormPointContainRequiredFormField(point: SurveyFormSurveyPoint): Boolean =
        point.allFields.any { it.required }

    /**
     * fieldType is not used; a box passes only when ticked.
     */
    fun getValidatorForCheckboxFormField(fieldType: String): (Boolean) -> Boolean = { checked -> checked }

    fun getValidatorForTextFormField(fieldType: String): (String) -> Boolean = when (fieldType) {
        // Trimmed first, so spaces around an address are accepted; matched against Android's
        // e-mail pattern.
        FormSurveyFieldType.EMAIL -> { text -> Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches() }
        else -> { text -> text.isNotBlank() }
    }

    /**
     * Used while typing, before any error is shown: the field only has to be filled in.
     */
    fun getInitialValidatorForTextFormField(fieldType: String): (String) -> Boolean = { text -> text.isNotBlank() }

    /**
     * Any type other than e-mail and confirmation gets the required-field message.
     */
    fun getErrorMessageForFormField(context: Context, fieldType: String): String = context.getString(
        when (fieldType) {
            FormSurveyFieldType.EMAIL -> R.string.talsano_form_error_email
            FormSurveyFieldType.CONFIRMATION -> R.string.talsano_form_error_confirmation
            else -> R.string.talsano_form_error_required
        }
    )
}
