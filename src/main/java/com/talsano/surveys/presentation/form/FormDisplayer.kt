/*
 * Turns a form survey point into display settings, a form fragment and an answer action. The
 * submit button settings depend on whether the point has any required form field.
 * `resolveAnswerAction` reduces the answers to id and content pairs and hands them with the
 * point's logic to the survey logic, which picks the next point.
 */
package com.talsano.surveys.presentation.form

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer
import com.talsano.surveys.utils.ContactFormValidator

internal class FormDisplayer(
    surveyPoint: SurveyFormSurveyPoint,
    displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyFormSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration {
        // The second argument is true only when `ContactFormValidator` finds no required field in
        // this survey point.
        val submitButtonConfig = SubmitButtonConfig(
            false,
            !ContactFormValidator.doesSurveyFormPointContainRequiredFormField(surveyPoint),
            SubmitValidationType.BUTTON_DISABLED
        )
        return DisplayConfiguration(
            submitButtonConfig,
            true
        )
    }

    override fun prepareContentFragment(): FormFragment<out ColorScheme> {
        // `designFactory` chooses the concrete fragment, so callers only ever see the abstract
        // `FormFragment` type.
        return designFactory.createFormFragment(surveyPoint)
    }

    override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // A point with no logic passes an empty list rather than null, so the next-point lookup
        // always receives a list.
        val logic = surveyPoint.settings.logic.orEmpty()
        // Answers lacking either an id or content are dropped only for the logic lookup, which
        // makes the `!!` assertions below unable to fail.
        val simpleAnswers = answers
            .filter { it.answerId != null && it.content != null }
            .map { it.answerId!! to it.content!! }

        val nextPointId = displayEngine.surveyLogic.getFormQuestionNextPointId(simpleAnswers, logic)

        // The action still carries the full unfiltered answer list, together with the chosen next
        // point and the current point's id.
        return SurveyAnswerAction(
            answers,
            nextPointId,
            surveyPoint.id
        )
    }
}
