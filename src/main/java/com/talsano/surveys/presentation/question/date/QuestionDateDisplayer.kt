package com.talsano.surveys.presentation.question.date

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class QuestionDateDisplayer(
        surveyPoint: SurveyQuestionSurveyPoint,
        displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        // The same submit configuration is used for every date point.
        val validationType = SubmitValidationType.BUTTON_DISABLED
        return DisplayConfiguration(
                SubmitButtonConfig(false, true, validationType),
                true
        )
    }

    /**
     * Assumes the point is a SurveyQuestionSurveyPoint; any other type throws ClassCastException.
     */
    override fun prepareContentFragment(): QuestionDateFragment<*> =
            designFactory.createDateFragment(surveyPoint as SurveyQuestionSurveyPoint)

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        val questionSurveyPoint = surveyPoint as SurveyQuestionSurveyPoint
        // Settings must be SurveyPointDateSettings; null logic counts as no rules.
        val logic = (questionSurveyPoint.settings as SurveyPointDateSettings).logic ?: emptyList()
        // Only the first answer's text is used; an empty list passes null.
        val questionPointId = displayEngine.surveyLogic.getDateQuestionNextPointId(
                (answers.firstOrNull() as SurveyAnswer?)?.answer,
                logic
        )
        return SurveyAnswerAction(answers, questionPointId, questionSurveyPoint.id)
    }

}
