/*
 * Shows a CSAT question's answers as a selectable list in a RecyclerView and reports the chosen
 * one. The survey point arrives as a parcelable argument. bindData builds a MicroCsatAdapter over
 * its answers and reselects any answer saved earlier for this point in the survey view model.
 * onStop writes the current selection back there. Clicks reach this fragment only between onStart
 * and onStop, while it is the adapter's listener, and each click marks the content valid and
 * forwards the answer to the content listener.
 */
package com.talsano.surveys.presentation.question.csat.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.csat.CsatContentFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

internal class MicroCsatContentFragment : CsatContentFragment<MicroColorScheme>(), MicroCsatAdapter.Listener {

    companion object Factory {
        private const val SELECTED_ANSWER_ID = "SELECTED_ANSWER_ID"
        private const val SURVEY_POINT = "SURVEY_POINT"

        /**
         * Puts the survey point into the arguments bundle, and the lazy surveyPoint property reads
         * it back on first use.
         */
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroCsatContentFragment =
                MicroCsatContentFragment().apply {
                    arguments = Bundle().also {
                        it.putParcelable(SURVEY_POINT, surveyPoint)
                    }
                }
    }

    private val surveyPoint: SurveyQuestionSurveyPoint by lazy { requireSurveyPointArgument(SURVEY_POINT) }

    private lateinit var microColorScheme: MicroColorScheme
    private lateinit var csatRecyclerView: RecyclerView
    /**
     * Null until bindData runs, so before then validateAnswer returns false and getAnswer returns
     * an empty list.
     */
    private var csatAdapter: MicroCsatAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_micro_csat_content, container, false)

    override fun findViews(view: View) {
        csatRecyclerView = view.findViewById(R.id.fragment_micro_csat_recycler)
    }

    override fun bindData() {
        // Answers are listed in reverse order, so answers A, B, C are shown as C, B, A; a null
        // answer list gives an empty adapter.
        val answers = surveyPoint.answers?.reversed() ?: emptyList()
        val restoredAnswer = restoreSelectedAnswer(answers, surveyViewModel.restorePointState(surveyPoint.id))
        // microColorScheme and csatRecyclerView are lateinit, so applyColorScheme and findViews
        // must already have run or this method throws.
        val adapter = MicroCsatAdapter(answers, microColorScheme)
        csatAdapter = adapter
        // A restored selection already satisfies the question, so validity is reported at once
        // without waiting for a click.
        if (restoredAnswer != null) {
            adapter.updateSelectedAnswer(restoredAnswer)
            notifyValidationSuccess()
        }

        csatRecyclerView.adapter = csatAdapter
    }

    /**
     * Returns null when nothing was saved, when the bundle lacks the key, or when the saved id
     * matches none of the current answers.
     */
    private fun restoreSelectedAnswer(answers: List<QuestionPointAnswer>, savedBundle: Bundle?): QuestionPointAnswer? =
            when {
                savedBundle != null && savedBundle.containsKey(SELECTED_ANSWER_ID) -> {
                    val selectedId = savedBundle.getLong(SELECTED_ANSWER_ID)
                    answers.firstOrNull { it.id == selectedId }
                }
                else -> null
            }

    override fun onStart() {
        super.onStart()
        csatAdapter?.setListener(this)
    }

    /**
     * Reports validity first, then hands the content listener a SurveyAnswer built from the
     * clicked item.
     */
    override fun onCsatItemClick(answer: QuestionPointAnswer) {
        notifyValidationSuccess()
        contentListener.onSingleChoiceAnswerSelected(buildSurveyAnswer(answer), true)
    }

    private fun notifyValidationSuccess() {
        val validationState = QuestionValidationState(true, false)
        contentListener.notifyContentValidationStateUpdate(validationState)
    }

    override fun validateAnswer(): Boolean {
        return csatAdapter?.getSelectedAnswer() != null
    }

    override fun getAnswer(): List<SurveyAnswer> {
        val selectedAnswer = csatAdapter?.getSelectedAnswer()

        return selectedAnswer?.let { answer ->
            listOf(buildSurveyAnswer(answer))
        } ?: emptyList()
    }

    /**
     * Copies the answer's id and its possibleAnswer value; the click path and getAnswer both build
     * answers this way.
     */
    private fun buildSurveyAnswer(answer: QuestionPointAnswer) = SurveyAnswer().apply {
        this.questionAnswerId = answer.id
        this.answer = answer.possibleAnswer
    }

    override fun onStop() {
        super.onStop()
        saveUiState()
        // Cleared after the state is saved, so the adapter no longer calls back into this fragment
        // while it is stopped.
        csatAdapter?.setListener(null)
    }

    /**
     * With no selection the bundle is saved empty, and restoreSelectedAnswer later reads that as
     * no answer.
     */
    private fun saveUiState() {
        val stateBundle = Bundle().apply {
            csatAdapter?.getSelectedAnswer()?.id?.let { selectedId ->
                putLong(SELECTED_ANSWER_ID, selectedId)
            }
        }
        surveyViewModel.savePointState(surveyPoint.id, stateBundle)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        microColorScheme = colorScheme
    }
}
