/*
 * Drives one single-choice survey question. It supplies a display configuration with the submit
 * button hidden and asks the design factory for the content fragment. It turns the submitted
 * answers into an action that carries the next point id resolved by the survey logic.
 */
package com.talsano.surveys.presentation.question.single

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionSingleDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        return DisplayConfiguration(
            SubmitButtonConfig(
                false,
                false,
                SubmitValidationType.BUTTON_HIDDEN
            ),
            true
        )
    }

    override fun prepareContentFragment(): QuestionSingleFragment<out ColorScheme?> {
        return designFactory.createSingleQuestionFragment(surveyPoint)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        return SurveyAnswerAction(
            answers,
            resolveNextQuestionId(answers),
            surveyPoint.id
        )
    }

    private fun resolveNextQuestionId(answers: List<SurveyAnswer>): Long? {
        // Only the first answer is used. An empty list gives a null next id, and the survey logic
        // is not consulted.
        val answerId = answers.firstOrNull()?.questionAnswerId
        return answerId?.let {
            // Settings must be SurveyPointSingleSettings or the cast throws. Null logic is passed
            // as an empty list.
            displayEngine.surveyLogic.getSingleQuestionNextPointId(
                it,
                (surveyPoint.settings as SurveyPointSingleSettings).logic ?: emptyList()
            )
        }
    }
}
