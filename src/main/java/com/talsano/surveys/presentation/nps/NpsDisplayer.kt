/*
 * Connects an NPS survey point to its content fragment and decides where the survey goes after an
 * answer. The fragment comes from designFactory. When answers arrive, only the first one is used.
 * Its answerId is checked against the point's logic rules through displayEngine.surveyLogic, and
 * the result is packed into a SurveyAnswerAction with the next question id and this point's id.
 */
package com.talsano.surveys.presentation.nps

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class NpsDisplayer(
    surveyPoint: SurveyNpsSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyNpsSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * The concrete fragment type is chosen by designFactory for this survey point, so this class
     * never names a design-specific subclass.
     */
    override fun prepareContentFragment(): NpsContentFragment<out ColorScheme> {
        return designFactory.createNpsContentFragment(surveyPoint)
    }

    /**
     * No submit area: a tapped score moves the survey on by itself.
     */
    override fun getDisplayConfiguration(): DisplayConfiguration {
        val submitButtonConfig = SubmitButtonConfig(
            true,
            false,
            SubmitValidationType.NONE
        )
        return DisplayConfiguration(submitButtonConfig, true)
    }

    /**
     * Expects at least one answer: first() throws on an empty list, and any answers after the
     * first are ignored.
     */
    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        val mainAnswer = answers.first()
        val nextQuestionId = resolveNextQuestionId(mainAnswer.answerId)
        return SurveyAnswerAction(mainAnswer, nextQuestionId, surveyPoint.id)
    }

    /**
     * With the micro fragment, answerId is the tapped score itself, so a score of 9 is matched as
     * 9 against the rules.
     */
    private fun resolveNextQuestionId(answerId: Long?): Long? {
        // No answer id means no logic can apply, so the next question is left unresolved (null).
        if (answerId == null) return null
        // A point without logic rules is handled as having an empty rule list rather than as an
        // error.
        val logicRuleList = surveyPoint.settings.logic ?: emptyList()
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logicRuleList)
    }
}
