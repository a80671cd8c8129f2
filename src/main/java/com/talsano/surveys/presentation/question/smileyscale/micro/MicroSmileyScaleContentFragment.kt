/*
 * Shows a smiley-scale question in the micro design and reports the picked answer. newInstance
 * passes the survey point as a parcelable argument, and it is read lazily. findViews wires the
 * view's selection callback to onAnswerSelected, which marks the content valid and forwards a
 * SurveyAnswer to contentListener. bindData restores any selection saved in surveyViewModel for
 * this point id. onStop writes the current selection back, so a selection survives the fragment
 * being stopped and rebuilt.
 */
package com.talsano.surveys.presentation.question.smileyscale.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

internal class MicroSmileyScaleContentFragment : SmileyScaleContentFragment<MicroColorScheme>() {

    /**
     * Resolved on first access from the arguments Bundle under SURVEY_POINT, the key that
     * newInstance writes.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    /**
     * Any use before findViews assigns this throws UninitializedPropertyAccessException.
     */
    private lateinit var smileyScaleView: MicroSmileyScaleView

    @Suppress("NestedBlockDepth")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_micro_smiley_scale, container, false)
    }

    override fun findViews(view: View) {
        smileyScaleView = view.findViewById(R.id.fragment_micro_smiley_scale_view)

        smileyScaleView.onAnswerSelected = {
            onAnswerSelected(it)
        }
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        smileyScaleView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        // This is null when nothing was saved for this point yet, and restoreSelectedAnswer treats
        // that as no selection.
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)
        val answers = surveyPoint.answers
        val selectedAnswer = restoreSelectedAnswer(answers, savedState)

        // Uses a safe cast, so settings of another type reach the view as null instead of throwing
        // as the displayer's cast does.
        smileyScaleView.bindData(surveyPoint.answers, selectedAnswer, surveyPoint.settings as? SurveyPointSmileyScaleSettings)

        // Only a restored selection sends a validity update here; with none, no update is sent
        // until the user taps an answer.
        selectedAnswer?.let {
            notifyValidationSuccess()
        }
    }

    private fun restoreSelectedAnswer(answers: List<QuestionPointAnswer>, savedState: Bundle?): QuestionPointAnswer? {
        savedState?.let {
            // Bundle.getLong returns 0 for a missing key, so without this check an answer with id
            // 0 would be restored by mistake.
            if (!it.containsKey(SELECTED_ANSWER_ID)) {
                return null
            }
            val selectedAnswerId = it.getLong(SELECTED_ANSWER_ID)
            // If the saved id matches none of the current answers, nothing is selected.
            return answers.firstOrNull { answer -> answer.id == selectedAnswerId }
        }
        return null
    }

    private fun onAnswerSelected(questionPointAnswer: QuestionPointAnswer) {
        notifyValidationSuccess()

        val selectedAnswer = buildSurveyAnswer(questionPointAnswer)
        contentListener.onSingleChoiceAnswerSelected(selectedAnswer, true)
    }

    private fun notifyValidationSuccess() {
        val state = QuestionValidationState(true, false)
        contentListener.notifyContentValidationStateUpdate(state)
    }

    override fun validateAnswer(): Boolean {
        return smileyScaleView.selectedAnswer != null
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // Returns an empty list when nothing is selected; the displayer's resolveAnswerAction
        // calls first() and would throw on it.
        val selectedAnswer = smileyScaleView.selectedAnswer ?: return emptyList()
        return listOf(buildSurveyAnswer(selectedAnswer))
    }

    private fun buildSurveyAnswer(questionPointAnswer: QuestionPointAnswer): SurveyAnswer {
        return SurveyAnswer().apply {
            questionAnswerId = questionPointAnswer.id
            // Both content and answer carry the possibleAnswer text; questionAnswerId is the value
            // the displayer's branching logic reads.
            content = questionPointAnswer.possibleAnswer
            answer = questionPointAnswer.possibleAnswer
        }
    }

    override fun onStop() {
        super.onStop()
        // Saving on each stop keeps the view model in step with the last selection before bindData
        // runs again.
        saveUiState()
    }

    private fun saveUiState() {
        val savedState = Bundle().apply {
            // With no selection the Bundle stays empty but still replaces any earlier state, so a
            // later restore yields null.
            smileyScaleView.selectedAnswer?.let { putLong(SELECTED_ANSWER_ID, it.id) }
        }
        surveyViewModel.savePointState(surveyPoint.id, savedState)
    }

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"

        private const val SELECTED_ANSWER_ID = "SELECTED_ANSWER_ID"

        @JvmStatic
        fun newInstance(smileyScalePoint: SurveyQuestionSurveyPoint) =
                MicroSmileyScaleContentFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(SURVEY_POINT, smileyScalePoint)
                    }
                }
    }
}
