/*
 * A form point, fixed to type SurveyType.FORM. allFields lists its fields, and settings defaults
 * to an instance with null logic.
 */
package com.talsano.surveys.entities.survey.questions.form

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.surveys.SurveyType

class SurveyFormSurveyPoint(
    id: Long,
    title: String?,
    introduction: String?,
    val allFields: List<SurveyFormField> = emptyList(),
    val settings: SurveyFormPointSettings = SurveyFormPointSettings()
) : SurveyPoint(id, SurveyType.FORM, title, introduction)
