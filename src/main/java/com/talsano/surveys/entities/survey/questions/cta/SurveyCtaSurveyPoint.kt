/*
 * A call-to-action point, fixed to type SurveyType.CTA; ctaSettings, when set, decides what its
 * button does.
 */
package com.talsano.surveys.entities.survey.questions.cta

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.surveys.SurveyType

class SurveyCtaSurveyPoint(
    id: Long,
    title: String?,
    introduction: String?,
    val ctaSettings: CtaSettings?
) : SurveyPoint(id, SurveyType.CTA, title, introduction)
