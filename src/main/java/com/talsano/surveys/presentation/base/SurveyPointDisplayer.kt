package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.design.DisplayDesignFactory

/**
 * Controller of one kind of survey point: how its submit area behaves, which content fragment
 * shows it, and where the survey goes after its answers.
 */
internal abstract class SurveyPointDisplayer<P : SurveyPoint>(
    val surveyPoint: P,
    protected val displayEngine: DisplayEngine
) {
    protected val designFactory: DisplayDesignFactory
        get() = displayEngine.provideDesignFactory()

    /**
     * Called by the fragment and again when the submit config is built, so both calls must
     * describe the same setup.
     */
    abstract fun getDisplayConfiguration(): DisplayConfiguration

    abstract fun prepareContentFragment(): ContentFragment<*>

    /**
     * A null nextSurveyPointId lets the engine go to the following point.
     */
    abstract fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction
}
