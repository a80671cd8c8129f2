/*
 * Handles a shape rating question in the survey flow. It sets up the display without a submit
 * button and asks the design factory for the content fragment that draws the shapes. It then turns
 * the chosen answer into a survey answer action, taking the next survey point from the shared
 * survey logic given the answer's id and the point's shape logic rules.
 */
package com.talsano.surveys.presentation.question.shape

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionShapeDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * No submit button: a tapped shape moves the survey on by itself.
     */
    override fun getDisplayConfiguration() = DisplayConfiguration(
        SubmitButtonConfig(true, false, SubmitValidationType.NONE),
        true
    )

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Only the first answer is used, and first() throws on an empty list, so callers must pass
        // at least one.
        val answer = answers.first()
        return SurveyAnswerAction(
            surveyAnswer = answer,
            nextSurveyPointId = resolveNextSurveyPointId(answer.questionAnswerId),
            surveyPointId = surveyPoint.id
        )
    }

    private fun resolveNextSurveyPointId(answerId: Long?): Long? {
        // With no answer id there is nothing to match against the logic, so no next point id is
        // given.
        answerId ?: return null

        // This is a hard cast, so settings of any other type throw here.
        val settings = surveyPoint.settings as SurveyPointShapeSettings
        // Missing logic is passed on as an empty list rather than null.
        val logic = settings.logic ?: emptyList()

        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logic)
    }

    override fun prepareContentFragment(): ShapeContentFragment<out ColorScheme> {
        return designFactory.createShapeContentFragment(
            surveyPoint
        )
    }
}
