/*
 * Fragment that shows a numerical single-choice question in the micro theme and reports the chosen
 * answer to its host. The view lookup in findViews must happen before applyColorScheme, bindData
 * or the lifecycle callbacks touch numericalView. The selected answer id is kept across recreation
 * through the view model: onStop writes it into a Bundle keyed by the survey point id, and
 * bindData reads it back to preselect an answer. A click in the view first marks the content
 * valid, then passes the answer on with moveNext = true.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.numerical.NumericalContentFragment
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

internal class MicroNumericalContentFragment : NumericalContentFragment<MicroColorScheme>(),
    MicroNumericalBaseAdapter.Listener {

    /**
     * Read lazily from the arguments set by newInstance, so the fragment must be created through
     * that factory.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy { requireSurveyPointArgument(SURVEY_POINT) }

    /**
     * Assigned in findViews; reading it earlier throws because it is lateinit.
     */
    private lateinit var numericalView: MicroNumericalView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_micro_numerical, container, false)
    }

    override fun findViews(view: View) {
        numericalView = view.findViewById(R.id.fragment_micro_numerical_view)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        numericalView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        val savedPointState = surveyViewModel.restorePointState(surveyPoint.id)
        val restoredAnswer =
            restoreSelectedAnswer(surveyPoint.answers.orEmpty(), savedPointState)

        numericalView.bindData(ScreenUtils.isLandscape(resources), surveyPoint, restoredAnswer)
        // A restored selection already counts as valid, so the host learns this without a fresh
        // click.
        restoredAnswer?.let { notifyValidationSuccess() }
    }

    private fun restoreSelectedAnswer(
        answers: List<QuestionPointAnswer>,
        savedState: Bundle?
    ): QuestionPointAnswer? {
        // The containsKey check is needed because Bundle.getLong returns 0 for a missing key,
        // which could match an answer whose id is 0. A saved id that is no longer among the
        // answers yields null.
        return if (savedState != null && savedState.containsKey(SELECTED_ANSWER_ID)) {
            val savedAnswerId = savedState.getLong(SELECTED_ANSWER_ID)
            answers.find { it.id == savedAnswerId }
        } else {
            null
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached here and removed in onStop, so clicks reach the fragment only
        // while it is started.
        numericalView.setOnItemClickListener(this)
    }

    override fun onNumericalItemClick(answer: QuestionPointAnswer) {
        notifyValidationSuccess()
        // Validation is reported before the answer so the host sees valid content when it moves
        // on.
        contentListener.onSingleChoiceAnswerSelected(buildSurveyAnswer(answer), moveNext = true)
    }

    private fun notifyValidationSuccess() {
        val validationState = QuestionValidationState(true, false)
        contentListener.notifyContentValidationStateUpdate(validationState)
    }

    override fun validateAnswer(): Boolean {
        return numericalView.selectedAnswer != null
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // An empty list when nothing is selected, otherwise exactly one answer.
        return numericalView.selectedAnswer?.let { listOf(buildSurveyAnswer(it)) }.orEmpty()
    }

    private fun buildSurveyAnswer(questionPointAnswer: QuestionPointAnswer): SurveyAnswer {
        return SurveyAnswer().apply {
            questionAnswerId = questionPointAnswer.id
            answer = questionPointAnswer.possibleAnswer
        }
    }

    override fun onStop() {
        super.onStop()
        // A Bundle is saved even with no selection, so a later restore finds no key and returns
        // null instead of an outdated answer.
        saveUiState()
        numericalView.setOnItemClickListener(null)
    }

    private fun saveUiState() {
        val bundle = Bundle()
        numericalView.selectedAnswer?.id?.let { answerId ->
            bundle.putLong(SELECTED_ANSWER_ID, answerId)
        }
        surveyViewModel.savePointState(surveyPoint.id, bundle)
    }

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SELECTED_ANSWER_ID = "SELECTED_ANSWER_ID"

        /**
         * Builds the fragment with the survey point stored under SURVEY_POINT, which the lazy
         * surveyPoint property requires.
         */
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroNumericalContentFragment {
            return MicroNumericalContentFragment().apply {
                this.arguments = Bundle().apply {
                    this.putParcelable(SURVEY_POINT, surveyPoint)
                }
            }
        }
    }
}
