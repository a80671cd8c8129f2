package com.talsano.surveys.entities.survey.surveyLogic.form

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

/**
 * The condition applied to the form fields with these ids, joined by fieldOperator.
 */
data class SurveyLogicFormGroup(
    val condition: SurveyLogicFormCondition?,
    val fieldOperator: SurveyLogicOperator?,
    val fields: List<Long> = emptyList()
) : Serializable
