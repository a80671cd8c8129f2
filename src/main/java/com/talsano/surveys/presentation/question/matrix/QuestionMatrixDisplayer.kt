/*
 * Shows a matrix question and turns its answers into an answer action. The design factory builds
 * the content fragment from the survey point, plus its introduction and title after tag
 * replacement. Each submission is wrapped with this point's id and a next point id, which the
 * survey logic derives from the matrix answers and the point's matrix logic.
 */
package com.talsano.surveys.presentation.question.matrix

import com.talsano.surveys.entities.models.MatrixAnswer
import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionMatrixDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine,
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(
    surveyPoint,
    displayEngine,
) {

    /**
     * The submit button stays hidden until the matrix content reports every row answered.
     */
    override fun getDisplayConfiguration(): DisplayConfiguration =
        DisplayConfiguration(
            SubmitButtonConfig(false, false, SubmitValidationType.BUTTON_HIDDEN),
            true,
        )

    /**
     * A null result from tag replacement becomes an empty string, so the fragment always receives
     * a non-null introduction and title.
     */
    override fun prepareContentFragment(): QuestionMatrixFragment<out ColorScheme> {
        val introduction = displayEngine.textRecallingManager
            .replaceTags(surveyPoint.introduction) ?: ""

        val title = displayEngine.textRecallingManager
            .replaceTags(surveyPoint.title) ?: ""

        return designFactory.createMatrixQuestionFragment(surveyPoint, introduction, title)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction =
        SurveyAnswerAction(
            answers,
            resolveNextQuestionId(answers),
            surveyPoint.id,
        )

    /**
     * The point's settings must be SurveyPointMatrixSettings, or the cast throws
     * ClassCastException. Raw answers are grouped into a MatrixAnswer before the logic sees them.
     */
    private fun resolveNextQuestionId(surveyAnswers: List<SurveyAnswer>): Long? =
        displayEngine.surveyLogic.getMatrixQuestionNextPointId(
            MatrixAnswer.fromRawAnswers(surveyAnswers),
            (surveyPoint.settings as SurveyPointMatrixSettings).logic,
        )
}
