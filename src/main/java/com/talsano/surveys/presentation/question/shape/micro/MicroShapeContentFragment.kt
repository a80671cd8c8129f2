/*
 * Shows a shape rating question in the micro design and reports the shape that is tapped. The
 * survey point arrives in the fragment arguments set by newInstance and is read lazily. bindData
 * restores any selection saved in the survey view model for this point and hands it to
 * MicroShapeView. Between onStart and onStop the view forwards shape taps here, and each tap marks
 * the content valid and passes the answer on as a single choice. onStop saves the current
 * selection under the point's id before dropping the listener.
 */
package com.talsano.surveys.presentation.question.shape.micro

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
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.shape.micro.adapters.MicroShapeAdapter
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument

internal class MicroShapeContentFragment :
    ShapeContentFragment<MicroColorScheme>(),
    MicroShapeAdapter.Listener {

    /**
     * Read on first use, so it needs arguments made by newInstance.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    /**
     * Set in findViews, and every later call on it throws if that has not run.
     */
    private lateinit var shapeView: MicroShapeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_micro_shape, container, false)
    }

    override fun findViews(view: View) {
        shapeView = view.findViewById(R.id.fragment_micro_shape_view)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        shapeView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        val savedState = surveyViewModel.restorePointState(surveyPoint.id)

        val selectedAnswer = restoreSelectedAnswer(
            answers = surveyPoint.answers ?: emptyList(),
            savedState = savedState
        )
        val isLandscape = ScreenUtils.isLandscape(resources)
        val screenWidth = requireActivity().windowManager.let { ScreenUtils.getScreenWidth(it) }
        val pagePadding =
            requireActivity().resources
                .getDimension(R.dimen.talsano_micro_page_padding)
                .toInt()

        shapeView.bindData(
            isLandscape = isLandscape,
            surveyPoint = surveyPoint,
            selectedAnswer = selectedAnswer,
            pageWidth = screenWidth,
            paddingHorizontal = pagePadding
        )

        // A restored selection already counts as an answer, so validity is reported without a new
        // tap.
        if (selectedAnswer != null) {
            notifyValidationSuccess()
        }
    }

    private fun restoreSelectedAnswer(
        answers: List<QuestionPointAnswer>,
        savedState: Bundle?
    ): QuestionPointAnswer? {
        // The key check matters because getLong returns 0 for a missing key, and that 0 would then
        // be looked up as an answer id.
        if (savedState == null || !savedState.containsKey(SELECTED_ANSWER_ID)) {
            return null
        }

        val selectedAnswerId = savedState.getLong(SELECTED_ANSWER_ID)
        // If the saved id is no longer among the answers, no selection is restored.
        return answers.firstOrNull { it.id == selectedAnswerId }
    }

    override fun onStart() {
        super.onStart()

        // This is paired with the removal in onStop, so taps only reach this fragment while it is
        // started.
        shapeView.setOnShapeItemClickListener(this)
    }

    override fun onShapeItemClick(answer: QuestionPointAnswer) {
        notifyValidationSuccess()
        val surveyAnswer = buildSurveyAnswer(answer)
        contentListener.onSingleChoiceAnswerSelected(surveyAnswer, true)
    }

    private fun notifyValidationSuccess() {
        contentListener.notifyContentValidationStateUpdate(
QuestionValidationState(true, false)
        )
    }

    override fun validateAnswer(): Boolean {
        return shapeView.selectedAnswer != null
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // No selection gives an empty list rather than a list holding an empty answer.
        val answer = shapeView.selectedAnswer ?: return listOf()
        return listOf(buildSurveyAnswer(answer))
    }

    private fun buildSurveyAnswer(questionPointAnswer: QuestionPointAnswer): SurveyAnswer {
        return SurveyAnswer().apply {
            questionAnswerId = questionPointAnswer.id
            answer = questionPointAnswer.possibleAnswer
        }
    }

    override fun onStop() {
        super.onStop()

        // The state is saved while the view still holds its adapter and selection. A missing
        // selection stores an empty bundle, which later restores as no selection.
        saveUiState()

        shapeView.setOnShapeItemClickListener(null)
    }

    private fun saveUiState() {
        val newState = Bundle().apply {
            shapeView.selectedAnswer?.let {
                putLong(SELECTED_ANSWER_ID, it.id)
            }
        }

        surveyViewModel.savePointState(surveyPoint.id, newState)
    }

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SELECTED_ANSWER_ID = "SELECTED_ANSWER_ID"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroShapeContentFragment {
            return MicroShapeContentFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(SURVEY_POINT, surveyPoint)
                }
            }
        }
    }
}
