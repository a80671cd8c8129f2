/*
 * Carries the form point's rules for getFormQuestionNextPointId; the list may be null.
 */
package com.talsano.surveys.entities.survey.questions.form

import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import java.io.Serializable

data class SurveyFormPointSettings(
    val logic: List<SurveyPointFormLogic>? = null
) : Serializable
