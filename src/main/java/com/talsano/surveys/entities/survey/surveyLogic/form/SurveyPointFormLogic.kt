/*
 * A form rule joins its field groups with logicOperator, while each group joins its own fields
 * with fieldOperator.
 */
package com.talsano.surveys.entities.survey.surveyLogic.form

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

data class SurveyPointFormLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val logicOperator: SurveyLogicOperator?,
    val groups: List<SurveyLogicFormGroup> = emptyList()
) : Serializable
