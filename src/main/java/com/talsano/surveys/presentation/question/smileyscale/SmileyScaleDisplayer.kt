/*
 * Drives a smiley-scale question: it supplies a fixed display configuration, asks designFactory
 * for the content fragment, and turns the fragment's answers into a SurveyAnswerAction. That
 * action holds the first answer, this point's id, and a next point id. The next id comes from
 * matching the answer id against the settings' logic rules through displayEngine.surveyLogic.
 */
package com.talsano.surveys.presentation.question.smileyscale

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SubmitButtonConfig
import com.talsano.surveys.presentation.base.SurveyAnswerAction
import com.talsano.surveys.presentation.base.SurveyPointDisplayer

internal class SmileyScaleDisplayer(
        surveyPoint: SurveyQuestionSurveyPoint,
        displayEngine: DisplayEngine
) : SurveyPointDisplayer<SurveyQuestionSurveyPoint>(surveyPoint, displayEngine) {

    override fun getDisplayConfiguration(): DisplayConfiguration =
            DisplayConfiguration(SubmitButtonConfig(true, false, SubmitValidationType.NONE), false)

    /**
     * The concrete fragment class depends on designFactory, so any design works that returns a
     * SmileyScaleContentFragment subclass.
     */
    override fun prepareContentFragment(): SmileyScaleContentFragment<out ColorScheme> =
            designFactory.createSmileyScaleContentFragment(surveyPoint)

    public override fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction {
        // Only the first answer is used. An empty list throws NoSuchElementException.
        val surveyAnswer = answers.first()
        return SurveyAnswerAction(
                surveyAnswer,
                resolveNextQuestionId(surveyAnswer.questionAnswerId),
                surveyPoint.id
        )
    }

    /**
     * Returns null when the answer has no id, without consulting the logic.
     */
    private fun resolveNextQuestionId(answerId: Long?): Long? {
        if (answerId == null) {
            return null
        }
        // This cast is unchecked, so settings of another type throw ClassCastException; missing
        // logic becomes an empty list.
        val logic = (
                (surveyPoint.settings as SurveyPointSmileyScaleSettings).logic
                        ?: listOf()
                )
        return displayEngine.surveyLogic.getRangeQuestionNextPointId(answerId, logic)
    }
}
