/*
 * Shows a single-choice survey question as a list of answer rows and reports the chosen answer
 * upward. bindData reads the state saved for this survey point's id. It rebuilds the answer order
 * and the selection, sends an initial validation state, and installs the adapter. The adapter
 * listener is attached in onStart and detached in onStop, and onStop also saves the order, the
 * selected id and the comment flag back under the same id. buildAdapter reads the lateinit
 * colorScheme, so applyColorScheme must run before bindData or an
 * UninitializedPropertyAccessException is thrown.
 */
package com.talsano.surveys.presentation.question.single.micro

import android.os.Build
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
import com.talsano.surveys.presentation.question.single.QuestionSingleFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

import java.io.Serializable

import kotlin.jvm.JvmStatic

class MicroQuestionSingleFragment : QuestionSingleFragment<MicroColorScheme>(),
    MicroQuestionSingleAdapter.Listener {

    private lateinit var recyclerView: RecyclerView

    private lateinit var colorScheme: MicroColorScheme
    /**
     * Read on first access from the argument that newInstance stores, so the fragment must be
     * created with that argument present.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    /**
     * Set once an answer that allows a comment is picked, and never cleared by a later pick. While
     * true, the submit button is not force-hidden and the same negated flag goes to
     * onSingleChoiceAnswerSelected.
     */
    private var wasAnswerWithCommentSelectedFirst: Boolean = false
    /**
     * Stays null until bindData runs; validateAnswer and getAnswer treat a null adapter the same
     * as no selection.
     */
    private var adapter: MicroQuestionSingleAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_micro_question_single,
            container,
            false
        )
    }

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.question_adapter)
    }

    override fun bindData() {
        // Lookup is keyed by the survey point id; a null result means nothing was saved, so the
        // list order and the selection start fresh.
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)
        wasAnswerWithCommentSelectedFirst =
            savedState?.getBoolean(WAS_ANSWER_WITH_COMMENT_SELECTED_FIRST) ?: false

        val answerList: List<QuestionPointAnswer> = buildAnswerList(savedState)
        val selectedItem: QuestionPointAnswer? = restoreSelectedItem(answerList, savedState)

        // The first flag says whether an answer is selected, the second is the negated comment
        // flag; for example, a restored plain answer with the flag false gives (true, true).
        val validationState = QuestionValidationState(
            selectedItem != null,
            !wasAnswerWithCommentSelectedFirst
        )
        contentListener?.notifyContentValidationStateUpdate(validationState)
        adapter = buildAdapter(answerList, selectedItem)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    private fun buildAdapter(
        answers: List<QuestionPointAnswer>,
        selectedItem: QuestionPointAnswer?
    ): MicroQuestionSingleAdapter {
        val adapter = MicroQuestionSingleAdapter(
            items = answers,
            colorScheme = colorScheme
        )
        adapter.selectedItem = selectedItem
        return adapter
    }

    // Reuses the answer order saved in onStop, otherwise shuffles the options if configured
    private fun buildAnswerList(savedState: Bundle?): List<QuestionPointAnswer> {
        // Uses the class-typed getSerializable on API 33 and above and the deprecated overload
        // below that; a missing key or a value that is not a List becomes null.
        val prevAnswerItems = savedState?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ANSWER_ITEMS, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(ANSWER_ITEMS)
            }
        } as? List<QuestionPointAnswer>
        // The options are shuffled only when no saved order exists, so returning to the question
        // keeps the order the user already saw.
        return prevAnswerItems ?: QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint)
    }

    private fun restoreSelectedItem(
        answers: List<QuestionPointAnswer>,
        savedState: Bundle?
    ): QuestionPointAnswer? {
        // containsKey is checked because getLong returns 0 for a missing key, which would
        // otherwise match an answer whose id is 0.
        val selectedItemId: Long? =
            if (savedState != null && savedState.containsKey(
                    SELECTED_ITEM_ID
                )
            ) savedState.getLong(SELECTED_ITEM_ID) else null

        // Gives null when no id was saved or when the id is not in the list.
        return answers.find { answer -> answer.id == selectedItemId }
    }

    override fun validateAnswer(): Boolean = adapter?.selectedItem != null

    override fun getAnswer(): List<SurveyAnswer> {
        val selectedItem = adapter?.selectedItem
        return if (selectedItem != null) {
            listOf(buildSurveyAnswer(selectedItem))
        } else {
            emptyList()
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached only between onStart and onStop, so row clicks are delivered
        // only while the fragment is started.
        adapter?.listener = this
    }

    override fun onAnswerSelected(answer: QuestionPointAnswer) {
        // The flag is sticky: picking a comment answer and then a plain one still sends (true,
        // false) and keeps the negated flag false.
        if (answer.addingCommentAvailable) {
            wasAnswerWithCommentSelectedFirst = true
        }

        val validationState = QuestionValidationState(
            true,
            !wasAnswerWithCommentSelectedFirst
        )
        contentListener?.notifyContentValidationStateUpdate(validationState)
        contentListener.onSingleChoiceAnswerSelected(
            buildSurveyAnswer(answer),
            !wasAnswerWithCommentSelectedFirst
        )
    }

    /**
     * Copies the answer's id to questionAnswerId, its comment to content and its possibleAnswer
     * text to answer.
     */
    private fun buildSurveyAnswer(questionPointAnswer: QuestionPointAnswer): SurveyAnswer {
        val surveyAnswer = SurveyAnswer()
        surveyAnswer.questionAnswerId = questionPointAnswer.id
        surveyAnswer.content = questionPointAnswer.comment
        surveyAnswer.answer = questionPointAnswer.possibleAnswer
        return surveyAnswer
    }

    override fun onStop() {
        super.onStop()
        saveUiState()
        adapter?.listener = null
    }

    /**
     * The list is copied into an ArrayList so it can be stored as Serializable; with no selection
     * the id key is left out, and restoreSelectedItem then reads null.
     */
    private fun saveUiState() {
        val stateBundle = Bundle()
        adapter?.items?.let {
            stateBundle.putSerializable(
                ANSWER_ITEMS,
                it.toCollection(ArrayList())
            )
        }
        adapter?.selectedItem?.id?.let {
            stateBundle.putLong(SELECTED_ITEM_ID, it)
        }
        stateBundle.putBoolean(
            WAS_ANSWER_WITH_COMMENT_SELECTED_FIRST,
            wasAnswerWithCommentSelectedFirst
        )
        surveyViewModel.savePointState(surveyPoint.id, stateBundle)
    }

    companion object Factory {
        private const val SELECTED_ITEM_ID = "SELECTED_ITEM_ID"
        private const val ANSWER_ITEMS = "ANSWER_ITEMS"
        private const val WAS_ANSWER_WITH_COMMENT_SELECTED_FIRST =
            "WAS_ANSWER_WITH_COMMENT_SELECTED_FIRST"
        private const val SURVEY_POINT = "SURVEY_POINT"

        /**
         * Stores the survey point as a Parcelable under SURVEY_POINT, which the lazy surveyPoint
         * property reads back.
         */
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroQuestionSingleFragment {
            return MicroQuestionSingleFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(SURVEY_POINT, surveyPoint)
                arguments = bundle
            }
        }
    }
}
