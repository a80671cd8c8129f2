/*
 * Drives a free-text survey question: it asks the design factory for the content fragment, fixes
 * the submit button setup, and turns the entered answers into a SurveyAnswerAction. The next point
 * is chosen by the survey logic from the first answer's content and the logic rules in the
 * question's text settings.
 */
package com.talsano.surveys.presentation.question.text

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionTextDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * The submit button is always shown and enabled, with no validation, so an empty answer can
     * still move on.
     */
    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(SubmitButtonConfig(false, true, SubmitValidationType.NONE), true)
    }

    override fun prepareContentFragment(): QuestionTextFragment<*> {
        return designFactory.createTextQuestionFragment(surveyPoint)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Only the first answer's content is passed on; an empty answer list gives null here.
        val answer = answers.firstOrNull()?.content
        // The settings must be SurveyPointTextSettings or the cast throws; a missing logic list
        // becomes an empty list so the engine always receives a list.
        val logic = (surveyPoint.settings as SurveyPointTextSettings).logic ?: listOf()
        val nextPointId = displayEngine.surveyLogic.getTextQuestionNextPointId(answer, logic)
        // The action carries the answers unchanged, the resolved next point id and this point's
        // own id.
        return SurveyAnswerAction(answers, nextPointId, surveyPoint.id)
    }
}
