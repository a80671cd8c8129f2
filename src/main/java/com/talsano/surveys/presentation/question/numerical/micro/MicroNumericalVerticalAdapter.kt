/*
 * Vertical variant of the numerical adapter: each answer becomes one text row in the scheme's
 * answer color. The first and last rows also show the range descriptions from the settings.
 * Binding picks the selected or unselected background from the base adapter. A click updates the
 * selection in the base class, then forwards the answer to the listener.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener

internal class MicroNumericalVerticalAdapter(
    items: List<QuestionPointAnswer>,
    colorScheme: MicroColorScheme,
    private val settings: SurveyPointNumericalSettings?
) : MicroNumericalBaseAdapter<MicroNumericalVerticalAdapter.VerticalVH>(
    items,
    colorScheme
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_numerical_vertical, parent, false)
        return VerticalVH(view, colorScheme)
    }

    override fun onBindViewHolder(holder: VerticalVH, position: Int) {
        holder.onBind(items[position], settings, listener)
    }

    /**
     * Declared inner so the holder can read the adapter's items, selectedAnswer and background
     * helpers.
     */
    inner class VerticalVH(view: View, colorScheme: MicroColorScheme) :
        RecyclerView.ViewHolder(view) {

        private val labelTextView: TextView = view.findViewById(R.id.item_micro_numerical_vertical_label)

        init {
            // The color depends only on the scheme, so it is set once per holder and not on every
            // bind.
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(
            item: QuestionPointAnswer,
            rangeDescriptions: SurveyPointNumericalSettings?,
            onItemClick: Listener?
        ) {
            // Ends are matched by id. With answers 1 to 5, leftText "Bad" and rightText "Good",
            // rows read "1 - Bad", "2", "3", "4", "5 - Good". A null or blank description leaves
            // the bare value. With a single answer the first branch wins, so only leftText is
            // shown.
            val text = when {
                (items.firstOrNull()?.id == item.id) -> StringBuilder()
                    .append(item.possibleAnswer)
                    .append(if (rangeDescriptions == null || rangeDescriptions.leftText.isNullOrBlank()) "" else " - ${rangeDescriptions.leftText}")
                    .toString()
                (items.lastOrNull()?.id == item.id) -> StringBuilder()
                    .append(item.possibleAnswer)
                    .append(if (rangeDescriptions == null || rangeDescriptions.rightText.isNullOrBlank()) "" else " - ${rangeDescriptions.rightText}")
                    .toString()
                else -> item.possibleAnswer
            }
            labelTextView.text = text

            val isSelected = selectedAnswer == item
            labelTextView.background = getBackgroundDrawable(itemView.context, isSelected)

            // A new listener is set on every bind, replacing the one left from the item this row
            // showed before.
            labelTextView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    // The selection is updated before the listener is called, so the highlight
                    // changes even when no listener is set.
                    updateSelectedAnswer(item)
                    onItemClick?.onNumericalItemClick(item)
                }
            })
        }
    }
}
