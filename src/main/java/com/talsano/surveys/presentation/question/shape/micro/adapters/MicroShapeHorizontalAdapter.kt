/*
 * Builds square rows of itemSize by itemSize, and lights each row whose position is at or before
 * the selected answer's position. A tap sets selectedAnswer, which makes the base class redraw
 * every row, and only then tells the listener.
 */
package com.talsano.surveys.presentation.question.shape.micro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener

/**
 * The shapes side by side, each itemSize wide.
 */
class MicroShapeHorizontalAdapter(
    items: List<QuestionPointAnswer>,
    colorScheme: MicroColorScheme,
    shape: String?,
    private val itemSize: Int
) : MicroShapeAdapter(items, colorScheme, shape) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_shape_horizontal, parent, false)
        // Replaces the size that the inflated layout gave the row.
        view.layoutParams = view.layoutParams.apply {
            width = itemSize
            height = itemSize
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.contentDescription = item.possibleAnswer
        // indexOf gives -1 when there is no selection, so no row is lit; with the third answer
        // selected (index 2), positions 0, 1 and 2 are lit.
        holder.itemView.background = getBackgroundDrawable(holder.itemView.context, position <= items.indexOf(selectedAnswer))
        holder.itemView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Set before the listener is called, so the rows are already redrawn when the
                // listener runs.
                selectedAnswer = item
                listener?.onShapeItemClick(item)
            }
        })
    }
}
