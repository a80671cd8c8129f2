/*
 * Shows a matrix question as one vertical list: a header with the introduction and title, then one
 * expandable row per answer, where each row picks a column from the scale. bindData either
 * restores the rows saved for this survey point id in the view model or builds fresh ones. It then
 * reports the validation state to contentListener. Adapter callbacks scroll to a newly expanded
 * row and report validity once every row has a selection. onStop writes the rows back to the view
 * model. getAnswer turns the selections into SurveyAnswer objects. applyColorScheme must run
 * before bindData, because both adapters read the lateinit colorScheme.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

class MicroQuestionMatrixFragment : QuestionMatrixFragment<MicroColorScheme>() {

    private lateinit var colorScheme: MicroColorScheme

    /**
     * Stays null until setupList runs; bindData dereferences it with !! right after building it.
     */
    private var answerAdapter: MicroMatrixAnswerAdapter? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Created in onCreate; onDestroyView clears its queue so a delayed scroll never runs against a
     * destroyed view.
     */
    private lateinit var mainHandler: Handler

    /**
     * Read lazily from the arguments bundle that newInstance fills.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_micro_question_matrix, container, false)
    }

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.micro_question_matrix_recycler)
    }

    override fun bindData() {
        // Null unless saveUiState stored a bundle earlier, for example before the fragment was
        // stopped and recreated.
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)
        setupList(savedState)

        // The first report reflects the restored selections, so a fully answered restored question
        // is valid at once.
        val allAnswersProvided = answerAdapter!!.allAnswersProvided
        contentListener?.notifyContentValidationStateUpdate(
            QuestionValidationState(allAnswersProvided, false)
        )
    }

    private fun setupList(savedState: Bundle?) {
        val savedItems = savedState?.let {
            // API 33 and up use the typed getter; older versions fall back to the untyped
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(ANSWER_ITEMS_KEY, MicroMatrixAnswerItem::class.java)
            } else {
                it.getParcelableArrayList<MicroMatrixAnswerItem>(ANSWER_ITEMS_KEY)
            }
        }
        // Fresh items are built when there is no saved bundle or it lacks the key.
        val answerItems = savedItems ?: buildAnswerItems()

        val linearLayoutManager = LinearLayoutManager(context)
        answerAdapter = buildAnswerAdapter(answerItems, linearLayoutManager)

        with(recyclerView) {
            layoutManager = linearLayoutManager
            // The header occupies list index 0, so every answer row sits one index below its
            // answer position.
            adapter = ConcatAdapter(
                buildTopSectionAdapter(),
                answerAdapter!!
            )
        }
    }

    private fun buildAnswerItems(): List<MicroMatrixAnswerItem> {
        val matrixAnswers = QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint)
        // Columns are empty when the settings are not matrix settings.
        val columns = (surveyPoint.settings as? SurveyPointMatrixSettings)?.scale ?: emptyList()
        // Only the first row starts expanded; three answers give isExpanded true, false, false.
        return matrixAnswers.mapIndexed { position, matrixAnswer ->
            MicroMatrixAnswerItem(
                id = matrixAnswer.id,
                title = matrixAnswer.possibleAnswer,
                columns = columns,
                selectedAnswer = null,
                isExpanded = position == 0
            )
        }
    }

    private fun buildAnswerAdapter(answerItems: List<MicroMatrixAnswerItem>, linearLayoutManager: LinearLayoutManager) =
        MicroMatrixAnswerAdapter(answerItems, colorScheme).apply {
            onItemExpanded = { position -> scrollToAnswerItem(position, linearLayoutManager) }
            // Only ever reports valid; this callback never signals a return to invalid.
            onAllAnswersSelected = {
                contentListener?.notifyContentValidationStateUpdate(
                    QuestionValidationState(true, false)
                )
            }
        }

    /**
     * Smooth-scrolls towards the answer item at [position] after [SCROLL_ANIM_DELAY] ms.
     */
    private fun scrollToAnswerItem(position: Int, linearLayoutManager: LinearLayoutManager) {
        mainHandler.postDelayed(
            {
                val smoothScroller = SlowScroller(requireContext()).apply {
                    // The offset skips the header row; answer position 2 scrolls toward list index
                    // 3.
                    targetPosition = position + 1
                }
                linearLayoutManager.startSmoothScroll(smoothScroller)
            },
            SCROLL_ANIM_DELAY
        )
    }

    private fun buildTopSectionAdapter() =
        MicroMatrixTopSectionAdapter(
            surveyPointIntroduction = arguments?.getString(INTRODUCTION_KEY).orEmpty(),
            surveyPointTitle = arguments?.getString(TITLE_KEY).orEmpty(),
            colorScheme = colorScheme
        )

    /**
     * Returns false before the adapter exists.
     */
    override fun validateAnswer(): Boolean = answerAdapter?.allAnswersProvided ?: false

    override fun getAnswer(): List<SurveyAnswer> {
        val selectedAnswers = answerAdapter?.getSelectedAnswers() ?: emptyMap()
        val matrixAnswers = surveyPoint.answers ?: emptyList()
        // Each answer id maps to its chosen column. For example, answer 5 with column id 2 gives
        // content "2" and the column's name. The group name is the matching answer's text, or
        // empty if no answer has that id.
        return selectedAnswers.map { (answerId, column) ->
            SurveyAnswer().apply {
                questionAnswerId = answerId
                content = column.id.toString()
                matrixGroupName = matrixAnswers.firstOrNull {
                    it.id == answerId
                }?.possibleAnswer ?: ""
                matrixColumnName = column.name
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saving here stores the rows in the view model before the view can be torn down, so
        // bindData can restore them.
        saveUiState()
    }

    private fun saveUiState() {
        val state = Bundle().apply {
            // Without an adapter, an empty bundle is saved; a later restore then finds no items
            // and rebuilds fresh ones.
            answerAdapter?.items?.let { items ->
                putParcelableArrayList(ANSWER_ITEMS_KEY, ArrayList(items))
            }
        }
        surveyViewModel.savePointState(surveyPoint.id, state)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    companion object Factory {
        private const val SCROLL_ANIM_DELAY = 400L

        private const val SURVEY_POINT_KEY = "SURVEY_POINT"
        private const val INTRODUCTION_KEY = "INTRODUCTION"
        private const val TITLE_KEY = "TITLE"
        private const val ANSWER_ITEMS_KEY = "ANSWER_ITEMS"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint, introduction: String, title: String): MicroQuestionMatrixFragment {
            val fragment = MicroQuestionMatrixFragment()
            val args = Bundle().apply {
                putParcelable(SURVEY_POINT_KEY, surveyPoint)
                putString(INTRODUCTION_KEY, introduction)
                putString(TITLE_KEY, title)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
