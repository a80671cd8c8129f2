/*
 * Shows an NPS question as a list of score buttons and reports the chosen score. bindData restores
 * any earlier selection and hands view building to MicroNpsContentPresenter, which installs the
 * adapter. The adapter's selectedAnswer is the only record of the choice: validation, getAnswer
 * and saved state all read it. The click callback is attached in onStart and detached in onStop,
 * and onStop stores the selection in the view model under the point's id. applyColorScheme must
 * run before bindData, because bindData reads the lateinit colorScheme.
 */
package com.talsano.surveys.presentation.nps.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.nps.micro.adapters.BaseNpsAdapter
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

@Suppress("UNCHECKED_CAST")
internal class MicroNpsContentFragment : NpsContentFragment<MicroColorScheme>() {
    companion object Factory {
        /**
         * Key for the survey point in the fragment arguments; SELECTED_ANSWER is the key inside
         * the per-point state Bundle.
         */
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SELECTED_ANSWER = "SELECTED_ANSWER"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyNpsSurveyPoint): MicroNpsContentFragment {
            val fragment = MicroNpsContentFragment()
            val args = Bundle()
            args.putParcelable(SURVEY_POINT, surveyPoint)
            fragment.arguments = args
            return fragment
        }
    }

    private val surveyPoint: SurveyNpsSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }
    /**
     * Assigned in applyColorScheme and passed to the presenter in bindData.
     */
    private lateinit var colorScheme: MicroColorScheme

    private lateinit var recyclerView: RecyclerView
    private lateinit var leftDescriptionTextView: TextView
    private lateinit var rightDescriptionTextView: TextView
    /**
     * Looked up again on every access: null until the presenter sets an adapter, or when the
     * adapter is not a BaseNpsAdapter.
     */
    private val adapter: BaseNpsAdapter<*>?
        get() = recyclerView.adapter as? BaseNpsAdapter<*>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_micro_nps, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The safe call skips wiring while no adapter is installed yet.
        adapter?.onNpsItemClick = ::onAnswerSelected
    }

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.fragment_micro_nps_recycler)
        leftDescriptionTextView = view.findViewById(R.id.fragment_micro_nps_label_left)
        rightDescriptionTextView = view.findViewById(R.id.fragment_micro_nps_label_right)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
        leftDescriptionTextView.setTextColor(colorScheme.answer)
        rightDescriptionTextView.setTextColor(colorScheme.answer)
    }

    override fun bindData() {
        // Looks up the Bundle that saveUiState stored under this point's id, so a selection
        // survives leaving and returning to the question.
        val uiState = surveyViewModel.restorePointState(surveyPoint.id)
        val selectedAnswer = restoreSelectedAnswer(uiState)
        val screenWidth = ScreenUtils.getScreenWidth(requireActivity().windowManager)
        val presenter = MicroNpsContentPresenter(
            context = requireContext(),
            recyclerView = recyclerView,
            leftDescriptionTextView = leftDescriptionTextView,
            rightDescriptionTextView = rightDescriptionTextView,
        )
        presenter.bindData(surveyPoint.settings, selectedAnswer, colorScheme, screenWidth)
        // A restored selection counts as valid at once, so the user is not blocked from moving on
        // after coming back.
        if (selectedAnswer != null) {
            notifyValidationSuccess()
        }
    }

    private fun restoreSelectedAnswer(uiState: Bundle?): TalsanoNpsAnswerOption? {
        if (uiState != null && uiState.containsKey(SELECTED_ANSWER)) {
            // From API 33 the typed getSerializable is used. Older versions use the untyped call
            // with a safe cast, so a value of the wrong type yields null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                uiState.getSerializable(
                    SELECTED_ANSWER,
                    TalsanoNpsAnswerOption::class.java
                )
            } else {
                uiState.getSerializable(SELECTED_ANSWER) as? TalsanoNpsAnswerOption
            }
        }
        return null
    }

    /**
     * Invoked through the adapter's onNpsItemClick. A tap both marks the question valid and passes
     * the answer on immediately.
     */
    internal fun onAnswerSelected(answerOption: TalsanoNpsAnswerOption) {
        notifyValidationSuccess()
        val surveyAnswer = buildSurveyAnswer(answerOption)
        contentListener.onSingleChoiceAnswerSelected(surveyAnswer, true)
    }

    private fun notifyValidationSuccess() {
        contentListener.notifyContentValidationStateUpdate(
            QuestionValidationState(true, false)
        )
    }

    /**
     * Valid only while the adapter holds a selection.
     */
    override fun validateAnswer(): Boolean {
        return adapter?.selectedAnswer != null
    }

    /**
     * Returns an empty list when nothing is selected, otherwise a single answer.
     */
    override fun getAnswer(): List<SurveyAnswer> {
        val selected = adapter?.selectedAnswer
        return if (selected != null) {
            listOf(buildSurveyAnswer(selected))
        } else {
            emptyList()
        }
    }

    /**
     * The score fills all three fields: a value of 7 gives content "7", answer "7" and answerId 7.
     */
    private fun buildSurveyAnswer(answerOption: TalsanoNpsAnswerOption) =
        SurveyAnswer().apply {
            content = answerOption.value.toString()
            answer = answerOption.value.toString()
            answerId = answerOption.value.toLong()
        }

    override fun onStop() {
        super.onStop()
        // Saves before the callback is cleared, while the adapter still holds the selection.
        saveUiState()
        // Detaching the callback stops a stopped fragment from receiving taps, and the adapter no
        // longer holds a reference to it.
        adapter?.onNpsItemClick = null
    }

    private fun saveUiState() {
        // When nothing is selected, an empty Bundle is stored, so restoreSelectedAnswer later
        // finds no key and returns null.
        val uiState = Bundle()
        adapter?.selectedAnswer?.let {
            uiState.putSerializable(SELECTED_ANSWER, it)
        }
        surveyViewModel.savePointState(surveyPoint.id, uiState)
    }
}
