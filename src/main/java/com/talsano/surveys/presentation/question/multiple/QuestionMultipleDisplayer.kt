/*
 * Turns a multiple-choice question point into its display setup, its next-point choice and its
 * content fragment. When answers arrive, their ids are matched against the point's logic rules by
 * the display engine's survey logic. The full answer list then goes into the action together with
 * that next id and this point's id.
 */
package com.talsano.surveys.presentation.question.multiple

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionMultipleDisplayer(
    surveyPoint: SurveyQuestionSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        // Submit is always shown and needs no validation, so an empty selection can be submitted.
        return DisplayConfiguration(SubmitButtonConfig(false, true, SubmitValidationType.NONE), true)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Answers with a null questionAnswerId are dropped here (ids 5, null and 7 give [5, 7]),
        // but every answer still goes into the returned action.
        val questionPointAnswerIds = answers
            .mapNotNull { it.questionAnswerId }

        // Null logic is treated as having no rules, and the cast throws if the settings are of
        // another type.
        val logic = (surveyPoint.settings as SurveyPointMultipleSettings).logic ?: listOf()

        val nextId = displayEngine.surveyLogic.getMultipleQuestionNextPointId(questionPointAnswerIds, logic)

        return SurveyAnswerAction(answers, nextId, surveyPoint.id)
    }

    override fun prepareContentFragment(): QuestionMultipleFragment<out ColorScheme> {
        return designFactory.createMultipleQuestionFragment(surveyPoint)
    }
}
