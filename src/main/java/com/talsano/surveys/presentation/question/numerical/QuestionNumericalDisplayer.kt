/*
 * Turns a numerical rating question point into its display setup, its next-point choice and its
 * content fragment. Only the first answer is used. The display engine's survey logic matches that
 * answer's id against the point's range logic rules. The answer then goes into the action together
 * with that next id and this point's id.
 */
package com.talsano.surveys.presentation.question.numerical

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionNumericalDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    /**
     * No submit button, so an answer is sent when a value is chosen rather than from a submit
     * press.
     */
    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(
            SubmitButtonConfig(true, false, SubmitValidationType.NONE), true
        )
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // first() throws on an empty list, and any further answers are ignored.
        val surveyAnswer = answers.first()
        return SurveyAnswerAction(
            surveyAnswer,
            resolveNextSurveyPointId(surveyAnswer.questionAnswerId),
            surveyPoint.id
        )
    }

    private fun resolveNextSurveyPointId(answerId: Long?): Long? {
        // A null answer id yields no next point, and the logic is never consulted.
        if (answerId == null) {
            return null
        }
        // Null logic is treated as having no rules, and the cast throws if the settings are of
        // another type.
        val logic = (surveyPoint.settings as SurveyPointNumericalSettings).logic ?: listOf()

        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logic)
    }

    override fun prepareContentFragment(): NumericalContentFragment<out ColorScheme> {
        return designFactory.createNumericalContentFragment(surveyPoint)
    }
}
