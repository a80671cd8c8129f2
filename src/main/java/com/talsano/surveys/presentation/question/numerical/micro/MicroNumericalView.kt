/*
 * Holds a RecyclerView whose layout manager and adapter are rebuilt on every bindData call, as a
 * one-row grid in landscape and a vertical list otherwise. The listener is kept in a field as well
 * as on the adapter, so a listener set before bindData reaches the new adapter and one set
 * afterwards reaches the current adapter. applyColorScheme must run before bindData, because
 * colorScheme is lateinit. selectedAnswer is null until bindData has run.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * The scale's values, one under another, or side by side in one row on a wide screen.
 */
internal class MicroNumericalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private lateinit var colorScheme: MicroColorScheme
    private var adapter: MicroNumericalVerticalAdapter? = null
    private var listener: MicroNumericalBaseAdapter.Listener? = null

    val selectedAnswer: QuestionPointAnswer?
        get() = adapter?.selectedAnswer

    init {
        inflate(context, R.layout.view_micro_numerical, this)
        recyclerView = findViewById(R.id.view_micro_numerical_recycler)
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    fun bindData(isLandscape: Boolean, surveyPoint: SurveyQuestionSurveyPoint, selectedAnswer: QuestionPointAnswer?) {
        val answers = surveyPoint.answers
        recyclerView.layoutManager = if (isLandscape) {
            // One column per answer puts every answer in a single row, so 5 answers give 5
            // columns; the floor of 1 is there because GridLayoutManager rejects a span count of
            // 0, which an empty answer list would give.
            GridLayoutManager(context, answers.size.coerceAtLeast(1))
        } else {
            LinearLayoutManager(context)
        }
        // Settings of any other type reach the adapter as null.
        adapter = MicroNumericalVerticalAdapter(answers, colorScheme, surveyPoint.settings as? SurveyPointNumericalSettings).also {
            // The earlier choice is applied before the adapter is attached, so the first drawing
            // already shows it.
            selectedAnswer?.let(it::updateSelectedAnswer)
            it.listener = listener
            recyclerView.adapter = it
        }
    }

    fun setOnItemClickListener(listener: MicroNumericalBaseAdapter.Listener?) {
        this.listener = listener
        adapter?.listener = listener
    }
}
