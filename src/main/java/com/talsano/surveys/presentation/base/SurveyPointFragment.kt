/*
 * Builds the card for one survey point once its view exists. The subclass binds the card first.
 * Then the point's displayer supplies the content fragment and the design factory supplies the
 * submit fragment, and both go into their containers as child fragments. The content's validation
 * updates pass through one observable to the submit fragment, seeded with the displayer's initial
 * state. Answers, back clicks and call-to-action clicks are forwarded to the DisplayEngine of the
 * hosting activity.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talsano.surveys.R
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.listeners.ContentListener

/**
 * The card of one survey point: it holds the point's content and submit fragments, passes the
 * content's validation state to the submit area, and hands answers, back and call-to-action
 * clicks to the DisplayEngine.
 */
internal abstract class SurveyPointFragment<T : ColorScheme> : Fragment(), ContentListener, SubmitListener {

    /**
     * Must be set before the view is created, as DisplayEngine.showPoint does; otherwise
     * onViewCreated throws.
     */
    lateinit var displayer: SurveyPointDisplayer<*>

    private val validationStateObservable = BehaviourObservable<QuestionValidationState>()
    private lateinit var contentFragment: ContentFragment<*>

    /**
     * Works only while attached to a SurveyActivity; otherwise the cast fails.
     */
    protected val displayEngine: DisplayEngine
        get() = (requireActivity() as SurveyActivity).displayEngine

    protected abstract val layoutId: Int

    protected abstract fun bindSurveyPoint(view: View, colorScheme: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val configuration = displayer.getDisplayConfiguration()
        // Unchecked cast: the scheme is not checked against T here.
        bindSurveyPoint(view, displayEngine.colorScheme as T)
        view.findViewById<ViewGroup>(R.id.fragment_micro_survey_point_content).clipChildren =
            configuration.shouldClipContentFragment

        // Seeded with the submit button's initial enabled flag before the submit fragment receives
        // the observable.
        validationStateObservable.notifyObservers(
            QuestionValidationState(configuration.submitButtonConfig.isSubmitInitiallyEnabled, false)
        )
        contentFragment = displayer.prepareContentFragment().also {
            it.setContentListener(this)
            it.setSubmitListener(this)
        }
        val submitFragment = displayEngine.provideDesignFactory()
            .createSubmitFragment(displayer.surveyPoint, displayEngine.createSubmitFragmentConfig(displayer))
            .also {
                it.setSubmitListener(this)
                it.setContentInitialValidationStateObservable(validationStateObservable)
            }
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_micro_survey_point_content, contentFragment)
            .replace(R.id.fragment_micro_survey_point_submit, submitFragment)
            .commit()
    }

    override fun notifyContentValidationStateUpdate(state: QuestionValidationState) {
        validationStateObservable.notifyObservers(state)
    }

    override fun onSingleChoiceAnswerSelected(surveyAnswer: SurveyAnswer, moveNext: Boolean) {
        // With moveNext false, the selection is not sent from here.
        if (moveNext) displayEngine.submitAnswer(displayer.resolveAnswerAction(listOf(surveyAnswer)))
    }

    override fun onQuestionSubmit() {
        // A failed validation keeps the point on screen and sends nothing.
        if (contentFragment.validateAnswer()) {
            displayEngine.submitAnswer(displayer.resolveAnswerAction(contentFragment.getAnswer()))
        }
    }

    override fun onBackClick() {
        displayEngine.goBack()
    }

    override fun onCtaSubmit() {
        displayEngine.onCtaSubmit()
    }
}
