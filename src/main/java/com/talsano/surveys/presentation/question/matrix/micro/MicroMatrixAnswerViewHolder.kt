/*
 * Binds one matrix row card. The header shows the title, the chosen column's name and a rotated
 * toggle, and an expanded row inflates one tappable view per column. Clicks go straight to the
 * callbacks the adapter passes in, and the holder keeps no selection state of its own.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.SelectableItemUtil

/**
 * Toggle rotation in degrees: 90 when the row is expanded and 270 when it is collapsed.
 */
private const val TOGGLE_ROTATION_UP = 90f
private const val TOGGLE_ROTATION_DOWN = 270f

/**
 * One matrix row: its title, the column chosen for it and a toggle; when expanded it lists the
 * columns to choose from.
 */
class MicroMatrixAnswerViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme
) : RecyclerView.ViewHolder(itemView) {

    private val header: View = itemView.findViewById(R.id.item_micro_matrix_answer_header)
    private val titleView: TextView = itemView.findViewById(R.id.item_micro_matrix_answer_title)
    private val selectedView: TextView = itemView.findViewById(R.id.item_micro_matrix_answer_selected)
    private val toggleView: TextView = itemView.findViewById(R.id.item_micro_matrix_answer_toggle)
    private val columnsView: ViewGroup = itemView.findViewById(R.id.item_micro_matrix_answer_columns)

    init {
        titleView.setTextColor(colorScheme.answer)
        selectedView.setTextColor(colorScheme.answer)
        toggleView.setTextColor(colorScheme.answer)
        // The card's own background is always loaded in its unselected form; only the column views
        // show the selection.
        itemView.background = SelectableItemUtil.loadRoundedBackground(itemView.context, colorScheme, false)
    }

    fun bind(item: MicroMatrixAnswerItem, onHeaderClick: () -> Unit, onColumnClick: (MatrixColumn) -> Unit) {
        titleView.text = item.title
        selectedView.text = item.selectedAnswer?.name.orEmpty()
        toggleView.rotation = if (item.isExpanded) TOGGLE_ROTATION_UP else TOGGLE_ROTATION_DOWN
        header.setOnClickListener { onHeaderClick() }

        // Holders are recycled, so column views from an earlier binding are cleared first. A
        // collapsed row then stops here, with the container hidden and empty.
        columnsView.removeAllViews()
        columnsView.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
        if (!item.isExpanded) return
        val inflater = LayoutInflater.from(itemView.context)
        item.columns.forEach { column ->
            val columnView = inflater.inflate(R.layout.item_micro_matrix_column, columnsView, false) as TextView
            columnView.text = column.name
            columnView.setTextColor(colorScheme.answer)
            // A column is shown as selected when it equals the row's selected answer, so a row
            // with no answer shows every column unselected.
            columnView.background =
                SelectableItemUtil.loadRoundedBackground(itemView.context, colorScheme, column == item.selectedAnswer)
            columnView.setOnClickListener { onColumnClick(column) }
            columnsView.addView(columnView)
        }
    }
}
