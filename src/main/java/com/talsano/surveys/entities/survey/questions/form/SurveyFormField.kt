package com.talsano.surveys.entities.survey.questions.form

import java.io.Serializable

/**
 * fieldType is one of the FormSurveyFieldType values.
 */
data class SurveyFormField(
    val id: Long,
    val fieldType: String,
    val label: String?,
    val required: Boolean = false
) : Serializable
