/*
 * Plugs a call-to-action point into the engine. It supplies a fixed configuration with no
 * validation, an empty content fragment from the design factory, and an answer action that names
 * no next point.
 */
package com.talsano.surveys.presentation.cta

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

/**
 * Shows a call-to-action point: its texts and one button, always enabled, whose action the engine
 * carries out (see CallToActionUtil).
 */
internal class CtaDisplayer(
    surveyPoint: SurveyCtaSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyCtaSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * Validation type NONE means the button needs no answer.
     */
    override fun getDisplayConfiguration(): DisplayConfiguration =
        DisplayConfiguration(SubmitButtonConfig(false, true, SubmitValidationType.NONE), true)

    override fun prepareContentFragment(): CtaContentFragment<*> = designFactory.createCtaContentFragment()

    /**
     * A null next id makes DisplayEngine.moveOn go to the point after this one.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction =
        SurveyAnswerAction(answers, null, surveyPoint.id)
}
