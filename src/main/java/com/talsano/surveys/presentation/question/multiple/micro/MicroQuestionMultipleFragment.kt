/*
 * Shows a question's answers in a RecyclerView where each tap adds the answer to, or removes it
 * from, the adapter's selectedItems, and the fragment reports after every change whether anything
 * is ticked. findViews and applyColorScheme must run before bindData, because recyclerView and
 * colorScheme are lateinit and bindData uses both. bindData reuses the order and ticks that onStop
 * saved, and shuffles afresh only when nothing was saved. getAnswer turns the ticked answers into
 * SurveyAnswer entries that carry each answer's comment.
 */
package com.talsano.surveys.presentation.question.multiple.micro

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
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import java.io.Serializable

/**
 * Multiple-choice micro question: a tap ticks or unticks an answer. The answer order and the
 * ticked answers are kept in surveyViewModel under surveyPoint.id.
 */
internal class MicroQuestionMultipleFragment : QuestionMultipleFragment<MicroColorScheme>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var colorScheme: MicroColorScheme
    private var adapter: MicroQuestionMultipleAdapter? = null

    /**
     * Read lazily, so the arguments set by newInstance are in place by first use; if they are
     * absent, requireSurveyPointArgument fails with an error.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy { requireSurveyPointArgument(SURVEY_POINT) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_micro_question_single, container, false)

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.question_adapter)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindData() {
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)
        // The saved list is the exact order shown before, so a restored screen does not reshuffle;
        // if the entry is missing or is not a list, the cast gives null and a fresh shuffle is
        // used.
        val answers = savedState?.getSerializable(ANSWER_ITEMS, Serializable::class.java) as? List<QuestionPointAnswer>
            ?: QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint)
        // Nothing saved yields an empty set, so no answer starts ticked.
        val selectedIds = savedState?.getLongArray(SELECTED_ITEM_IDS)?.toSet().orEmpty()
        adapter = MicroQuestionMultipleAdapter(answers, colorScheme).apply {
            // Taking the selected entries from answers, not from the saved ids, keeps each one an
            // item of the adapter, which onItemClick looks up with in and indexOf.
            selectedItems = answers.filter { it.id in selectedIds }
            onItemClick = ::onItemClick
        }
        recyclerView.adapter = adapter
        // With no item animator, notifyItemChanged redraws the row at once instead of cross-fading
        // it.
        recyclerView.itemAnimator = null
        // Reported on bind so that a restored selection counts before any tap.
        notifyValidationState()
    }

    private fun onItemClick(answer: QuestionPointAnswer) {
        // Taps that come before bindData has built the adapter are ignored.
        val adapter = adapter ?: return
        // Toggles the answer: with A ticked, tapping B gives [A, B], and tapping A next gives [B];
        // new ticks go to the end, so the order follows the taps.
        adapter.selectedItems = if (answer in adapter.selectedItems) adapter.selectedItems - answer else adapter.selectedItems + answer
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(adapter.items.indexOf(answer))
        notifyValidationState()
    }

    private fun notifyValidationState() {
        // The first argument is true once at least one answer is ticked; the second is always
        // false here.
        contentListener.notifyContentValidationStateUpdate(
            QuestionValidationState(adapter?.selectedItems.orEmpty().isNotEmpty(), false)
        )
    }

    /**
     * Any selection, none included, can be sent.
     */
    override fun validateAnswer(): Boolean = true

    override fun getAnswer(): List<SurveyAnswer> = adapter?.selectedItems.orEmpty().map {
        SurveyAnswer(questionAnswerId = it.id, answer = it.possibleAnswer, content = it.comment)
    }

    /**
     * State is saved only once bindData has built an adapter.
     */
    override fun onStop() {
        super.onStop()
        val adapter = adapter ?: return
        surveyViewModel.savePointState(surveyPoint.id, Bundle().apply {
            // Copied into an ArrayList because putSerializable needs a Serializable value and List
            // alone is not one.
            putSerializable(ANSWER_ITEMS, ArrayList(adapter.items))
            // Only ids are stored; bindData matches them back against the restored answers.
            putLongArray(SELECTED_ITEM_IDS, adapter.selectedItems.map { it.id }.toLongArray())
        })
    }

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val ANSWER_ITEMS = "ANSWER_ITEMS"
        private const val SELECTED_ITEM_IDS = "SELECTED_ITEM_IDS"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroQuestionMultipleFragment =
            MicroQuestionMultipleFragment().apply {
                // Stored under the same key that the surveyPoint property reads back.
                arguments = Bundle().apply { putParcelable(SURVEY_POINT, surveyPoint) }
            }
    }
}
