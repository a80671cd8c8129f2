/*
 * Displays a CSAT question point. It returns a fixed display configuration and asks the design
 * factory for the content fragment. It turns the first submitted answer into an action whose next
 * point id comes from the survey's range logic applied to the chosen answer id.
 */
package com.talsano.surveys.presentation.question.csat

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.ContentFragment
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionCsatDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        // Fixed for every CSAT point and does not depend on the point's settings.
        val submitButtonConfig = SubmitButtonConfig(true, false, SubmitValidationType.NONE)
        return DisplayConfiguration(submitButtonConfig, true)
    }

    override fun prepareContentFragment(): ContentFragment<*> {
        return designFactory.createCsatContentFragment(surveyPoint)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Expects at least one answer, since first() throws on an empty list; any further answers
        // are ignored.
        val surveyAnswer = answers.first()
        val nextSurveyPointId = resolveNextSurveyPointId(surveyAnswer.questionAnswerId)
        return SurveyAnswerAction(
            surveyAnswer,
            nextSurveyPointId,
            surveyPoint.id,
        )
    }

    /**
     * A missing answer id gives a null next point id without consulting the survey logic.
     */
    private fun resolveNextSurveyPointId(answerId: Long?): Long? {
        if (answerId == null) {
            return null
        }

        // Assumes the point's settings are SurveyPointCsatSettings, so any other type throws
        // ClassCastException. Null logic is passed on as an empty list.
        val surveyCsatSettings = surveyPoint.settings as SurveyPointCsatSettings
        val logic = surveyCsatSettings.logic.orEmpty()
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logic)
    }
}
