/*
 * Presents a survey date question through a MicroDateView and turns the chosen date into the
 * survey answer. bindData restores any date saved for this survey point. onStop saves the current
 * date back to the view model under the point's id. getAnswer formats the view's calendar with the
 * API date pattern, and validation always passes because the picker always holds a date.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class MicroQuestionDateFragment : QuestionDateFragment<MicroColorScheme>() {

    private lateinit var dateView: MicroDateView

    /**
     * Read lazily from the arguments that newInstance sets.
     */
    private val surveyPoint: SurveyQuestionSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_micro_question_date, container, false)

    override fun findViews(view: View) {
        dateView = view.findViewById(R.id.fragment_micro_question_date_picker)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        dateView.applyColorScheme(colorScheme)
    }

    override fun bindData() {
        // State is keyed by the survey point id. With nothing saved, the date is null and the view
        // starts at today.
        val selectedDate: Date? =
            surveyViewModel.restorePointState(surveyPoint.id)?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(SELECTED_DATE, Date::class.java)
                } else {
                    bundle.getSerializable(SELECTED_DATE) as? Date
                }
            }
        // Fills all three wheels from the restored date, or from the calendar's current value when
        // there is none.
        dateView.setup(selectedDate)
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // Reads whatever the wheels last committed to the view's calendar.
        val selectedDate = dateView.calendar.time
        // Uses the apiDateFormat pattern with ASCII digits and the Gregorian calendar. Content and
        // answer carry the same string.
        val formattedDate = SimpleDateFormat(apiDateFormat, Locale.US)
            .format(selectedDate)

        return listOf(SurveyAnswer().apply {
            content = formattedDate
            answer = formattedDate
        })
    }

    /**
     * Saving on every stop lets bindData bring back the same date when the view is created again.
     */
    override fun onStop() {
        super.onStop()
        saveUiState()
    }

    /**
     * The calendar always holds some date, so there is never a missing answer to reject.
     */
    override fun validateAnswer(): Boolean {
        return true
    }

    private fun saveUiState() {
        surveyViewModel.savePointState(surveyPoint.id, Bundle().apply {
            // Stores a Date, which is Serializable, under the same key that bindData reads.
            putSerializable(SELECTED_DATE, dateView.calendar.time)
        })
    }

    companion object Factory {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SELECTED_DATE = "SELECTED_DATE"

        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroQuestionDateFragment {
            return MicroQuestionDateFragment().apply {
                val args = Bundle()
                args.putParcelable(SURVEY_POINT, surveyPoint)
                arguments = args
            }
        }
    }
}
