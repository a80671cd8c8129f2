/*
 * Defines what a theme must build for every survey point: the card fragment picked by answer type,
 * one content fragment per point kind, and the submit fragment. DisplayEngine asks for the card
 * and the submit fragment. Each displayer asks for its own content fragment through the engine's
 * provideDesignFactory. Return types use out-projected schemes, so each theme's fragments may be
 * typed by that theme's own scheme class.
 */
package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.base.SubmitFragmentConfig
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.cta.CtaContentFragment
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.question.csat.CsatContentFragment
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.presentation.question.numerical.NumericalContentFragment
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.single.QuestionSingleFragment
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.presentation.question.text.QuestionTextFragment

/**
 * Builds the fragments of a survey point in the active theme: its card, its content and its
 * submit area.
 */
internal interface DisplayDesignFactory {
    /**
     * Receives a question's answer type, or the point type for other points. It is called for
     * every kind of point DisplayEngine shows.
     */
    fun createSurveyPointFragment(answerType: String): SurveyPointFragment<out ColorScheme>
    /**
     * Question content factories receive the point they will show; the call-to-action factory
     * takes none.
     */
    fun createSingleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionSingleFragment<out ColorScheme>
    fun createMultipleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionMultipleFragment<out ColorScheme>
    fun createCtaContentFragment(): CtaContentFragment<out ColorScheme>
    fun createTextQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionTextFragment<out ColorScheme>
    fun createSmileyScaleContentFragment(surveyPoint: SurveyQuestionSurveyPoint): SmileyScaleContentFragment<out ColorScheme>
    fun createFormFragment(surveyPoint: SurveyFormSurveyPoint): FormFragment<out ColorScheme>
    fun createDateFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionDateFragment<out ColorScheme>
    fun createNpsContentFragment(surveyPoint: SurveyNpsSurveyPoint): NpsContentFragment<out ColorScheme>
    fun createCsatContentFragment(surveyPoint: SurveyQuestionSurveyPoint): CsatContentFragment<out ColorScheme>
    fun createNumericalContentFragment(surveyPoint: SurveyQuestionSurveyPoint): NumericalContentFragment<out ColorScheme>
    fun createShapeContentFragment(surveyPoint: SurveyQuestionSurveyPoint): ShapeContentFragment<out ColorScheme>
    /**
     * Title and introduction arrive with tags already replaced, because the matrix content shows
     * them itself rather than the card.
     */
    fun createMatrixQuestionFragment(
        surveyPoint: SurveyQuestionSurveyPoint,
        introductionAfterRecalling: String,
        titleAfterRecalling: String
    ): QuestionMatrixFragment<out ColorScheme>
    /**
     * The config comes from DisplayEngine.createSubmitFragmentConfig, built for the point being
     * shown.
     */
    fun createSubmitFragment(surveyPoint: SurveyPoint, config: SubmitFragmentConfig): SubmitFragment<out ColorScheme>
}
