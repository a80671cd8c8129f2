/*
 * Sets how a date question is displayed and turns its submitted answer into the survey's next
 * step. The content fragment comes from the design factory. The answer action is resolved through
 * the survey logic, using the logic rules in the point's date settings.
 */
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
        val validationType = SubmitValidationType.BUTTON_DISABLED
        return DisplayConfiguration(
                SubmitButtonConfig(false, true, validationType),
                true
        )
    }

    override fun prepareContentFragment(): QuestionDateFragment<*> =
            designFactory.createDateFragment(surveyPoint)

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Settings must be SurveyPointDateSettings or the cast throws; missing logic becomes an
        // empty rule list.
        val logic = (surveyPoint.settings as SurveyPointDateSettings).logic ?: emptyList()
        // Only the first answer's value is passed, or null when the answer list is empty.
        val nextPointId = displayEngine.surveyLogic.getDateQuestionNextPointId(
                answers.firstOrNull()?.answer,
                logic
        )
        // Carries all answers and the current point id alongside the resolved next point id.
        return SurveyAnswerAction(answers, nextPointId, surveyPoint.id)
    }

}
