/*
 * Lays out a micro shape rating as a RecyclerView of shapes and keeps the chosen answer in
 * whichever adapter it builds. applyColorScheme must run before bindData, because bindData hands
 * the stored scheme to the adapter. bindData picks a horizontal or vertical adapter, sizes
 * horizontal items to fit the page width, and copies in the selection and any click listener. The
 * listener can be set before or after bindData, because it is kept here and forwarded to the
 * current adapter.
 */
package com.talsano.surveys.presentation.question.shape.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.question.shape.micro.adapters.HorizontalRatingItemDecoration
import com.talsano.surveys.presentation.question.shape.micro.adapters.MicroShapeAdapter
import com.talsano.surveys.presentation.question.shape.micro.adapters.MicroShapeHorizontalAdapter
import com.talsano.surveys.presentation.question.shape.micro.adapters.MicroShapeVerticalAdapter
import com.talsano.surveys.utils.RecyclerViewMetricsCalculator

/**
 * Up to this many answers fit in one row in portrait; landscape always uses one row.
 */
private const val HORIZONTAL_ITEM_COUNT_THRESHOLD = 5

/**
 * The rating's shapes: in one row with the end texts under it when there are few of them or the
 * screen is wide, else one per line with the end texts beside the first and last.
 */
internal class MicroShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val leftTextView: TextView
    private val rightTextView: TextView
    private val labels: View
    private lateinit var colorScheme: MicroColorScheme
    private var adapter: MicroShapeAdapter? = null
    private var listener: MicroShapeAdapter.Listener? = null

    /**
     * Null until bindData has created an adapter.
     */
    val selectedAnswer: QuestionPointAnswer?
        get() = adapter?.selectedAnswer

    init {
        inflate(context, R.layout.view_micro_shape, this)
        recyclerView = findViewById(R.id.view_micro_shape_recycler)
        leftTextView = findViewById(R.id.view_micro_shape_left_text)
        rightTextView = findViewById(R.id.view_micro_shape_right_text)
        labels = findViewById(R.id.view_micro_shape_labels)
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
        leftTextView.setTextColor(colorScheme.answer)
        rightTextView.setTextColor(colorScheme.answer)
    }

    fun bindData(
        isLandscape: Boolean,
        surveyPoint: SurveyQuestionSurveyPoint,
        selectedAnswer: QuestionPointAnswer?,
        pageWidth: Int,
        paddingHorizontal: Int
    ) {
        val answers = surveyPoint.answers
        // This is a safe cast, so other settings types leave the shape and the end texts null.
        val settings = surveyPoint.settings as? SurveyPointShapeSettings
        // For example, in portrait 5 answers give a row and 6 give a column, while in landscape 10
        // answers still give a row.
        val isHorizontal = isLandscape || answers.size <= HORIZONTAL_ITEM_COUNT_THRESHOLD
        val shapeAdapter = if (isHorizontal) {
            // Item width is derived from the page width, padding, spacing and a maximum item size
            // for the answer count. The count is raised to at least 1, so an empty answer list
            // never passes 0.
            val metrics = RecyclerViewMetricsCalculator.computeLayoutMetrics(
                pageWidth,
                paddingHorizontal,
                resources.getDimensionPixelSize(R.dimen.talsano_micro_question_shape_item_spacing),
                resources.getDimensionPixelSize(R.dimen.talsano_micro_question_shape_item_max_size),
                answers.size.coerceAtLeast(1)
            )
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.addItemDecoration(HorizontalRatingItemDecoration(answers.size, metrics))
            MicroShapeHorizontalAdapter(answers, colorScheme, settings?.shape, metrics.itemWidth)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
            MicroShapeVerticalAdapter(answers, colorScheme, settings?.shape, settings)
        }
        leftTextView.text = settings?.leftText
        rightTextView.text = settings?.rightText
        // The labels under the row are shown only in horizontal mode, and the vertical adapter
        // gets the settings instead.
        labels.visibility = if (isHorizontal) View.VISIBLE else View.GONE
        shapeAdapter.selectedAnswer = selectedAnswer
        // The listener may have been set before this adapter existed, so it is copied over here.
        shapeAdapter.listener = listener
        adapter = shapeAdapter
        recyclerView.adapter = shapeAdapter
    }

    fun setOnShapeItemClickListener(listener: MicroShapeAdapter.Listener?) {
        this.listener = listener
        // This also updates an adapter that is already bound, so clearing the listener stops taps
        // at once.
        adapter?.listener = listener
    }
}
