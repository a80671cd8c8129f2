/*
 * Shows a single text input for a free-text question in the micro design and keeps the typed text
 * in a field. bindData restores earlier text for this point id from the survey view model and
 * registers a listener that updates the field on each edit. onStop writes the field back under the
 * same id, so a later bindData shows the latest text. getAnswer wraps the current text as one
 * SurveyAnswer, and validateAnswer accepts any text, including empty.
 */
package com.talsano.surveys.presentation.question.text.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.text.QuestionTextFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoTextInput

import androidx.core.os.bundleOf

class MicroQuestionTextFragment : QuestionTextFragment<MicroColorScheme>() {

    private lateinit var inputTextView: MicroTalsanoTextInput

    /**
     * Lazy, so the argument bundle set by newInstance is read only on first use.
     */
    private val surveyPoint by lazy {
        this.requireSurveyPointArgument<SurveyQuestionSurveyPoint>(SURVEY_POINT)
    }

    /**
     * Holds the current answer; it starts empty and follows every edit through the input listener.
     */
    private var inputText = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_micro_question_text, container, false)
    }

    override fun findViews(view: View) {
        inputTextView = view.findViewById(R.id.fragment_micro_question_text_input)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        inputTextView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        // No saved bundle, or no string stored under INPUT_TEXT, yields empty text.
        inputText = restoreInputText(surveyViewModel.restorePointState(surveyPoint.id))
        inputTextView.bindTextInput(inputText, false) {
            inputText = it
        }
    }

    private fun restoreInputText(savedState: Bundle?): String {
        return savedState?.getString(INPUT_TEXT) ?: ""
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // The same text fills both content and answer; content is what the displayer passes to the
        // survey logic.
        return SurveyAnswer().apply {
            content = inputText
            answer = inputText
        }.run(::listOf)
    }

    override fun onStop() {
        super.onStop()
        // Saving on each stop keeps the stored state up to date for when this point is bound
        // again.
        saveUiState()
    }

    private fun saveUiState() {
        val savedState = Bundle().apply {
            putString(INPUT_TEXT, inputText)
        }

        surveyViewModel.savePointState(surveyPoint.id, savedState)
    }

    override fun validateAnswer(): Boolean {
        return true
    }

    companion object Factory {
        /**
         * Bundle keys: one for the saved text, one for the survey point argument.
         */
        private const val INPUT_TEXT = "INPUT_TEXT"
        private const val SURVEY_POINT = "SURVEY_POINT"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroQuestionTextFragment {
            return MicroQuestionTextFragment().apply {
                arguments = bundleOf(SURVEY_POINT to surveyPoint)
            }
        }
    }
}
