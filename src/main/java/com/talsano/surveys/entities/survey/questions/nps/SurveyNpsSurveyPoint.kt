/*
 * An NPS point, fixed to type SurveyType.NPS, whose settings default to all-null values.
 */
package com.talsano.surveys.entities.survey.questions.nps

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.surveys.SurveyType

class SurveyNpsSurveyPoint(
    id: Long,
    title: String?,
    introduction: String?,
    val settings: SurveyNpsPointSettings = SurveyNpsPointSettings()
) : SurveyPoint(id, SurveyType.NPS, title, introduction)
