/*
 * Lists matrix rows as collapsible cards and leads the user through them. A header tap toggles a
 * row open or shut. Picking a column stores it on the row, collapses the row, opens the next
 * unanswered row below it, and fires onAllAnswersSelected once no row is left blank. Each change
 * is preceded by a delayed bounds transition so the card resize animates. The rows' own mutable
 * fields are the only selection state.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.utils.TalsanoViewUtils

class MicroMatrixAnswerAdapter(
    val items: List<MicroMatrixAnswerItem>,
    private val colorScheme: MicroColorScheme,
) : RecyclerView.Adapter<MicroMatrixAnswerViewHolder>() {

    /**
     * Held so scheduleRootAnimation can exclude the list's children; it stays null until the
     * adapter is attached.
     */
    private var recyclerView: RecyclerView? = null
    var onAllAnswersSelected: (() -> Unit)? = null
    var onItemExpanded: ((Int) -> Unit)? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MicroMatrixAnswerViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_matrix_answer, parent, false)
            .let { MicroMatrixAnswerViewHolder(it, colorScheme) }

    override fun onBindViewHolder(
        holder: MicroMatrixAnswerViewHolder,
        position: Int,
    ) {
        val item = items[position]
        holder.bind(
            item = item,
            onHeaderClick = {
                scheduleRootAnimation(holder)
                onHeaderClick(item)
            },
            onColumnClick = {
                scheduleRootAnimation(holder)
                onColumnClick(it, item)
            },
        )
    }

    /**
     * This must run before the row's fields change and before notifyItemChanged, because
     * beginDelayedTransition records the current layout and animates to the next one. It is
     * skipped when the adapter is not attached.
     */
    private fun scheduleRootAnimation(holder: MicroMatrixAnswerViewHolder) {
        val rv = recyclerView ?: return
        val transition = ChangeBounds().apply {
            excludeChildren(rv, true)
        }
        TransitionManager.beginDelayedTransition(
            TalsanoViewUtils.getMicroHolderAnimationRoot(holder),
            transition,
        )
    }

    override fun getItemCount(): Int = items.size

    /**
     * Unanswered rows are left out. If two rows share an id, toMap keeps the later one.
     */
    fun getSelectedAnswers(): Map<Long, MatrixColumn> =
        items
            .mapNotNull { item -> item.selectedAnswer?.let { item.id to it } }
            .toMap()

    /**
     * An empty list counts as fully answered, since all returns true when there are no items.
     */
    val allAnswersProvided: Boolean
        get() = items.all { it.selectedAnswer != null }

    private fun onHeaderClick(item: MicroMatrixAnswerItem) {
        if (item.isExpanded) collapseItem(item) else expandItem(item)
    }

    private fun collapseItem(item: MicroMatrixAnswerItem) {
        val position = items.indexOf(item)
        item.isExpanded = false
        notifyItemChanged(position)
    }

    private fun expandItem(item: MicroMatrixAnswerItem) {
        items.indexOf(item).also {
            item.isExpanded = true
            notifyItemChanged(it)
            onItemExpanded?.invoke(it)
        }
    }

    private fun onColumnClick(
        column: MatrixColumn,
        item: MicroMatrixAnswerItem,
    ) {
        item.selectedAnswer = column
        collapseItem(item)
        expandNextItem(item)
        notifyItemChanged(items.indexOf(item))

        if (allAnswersProvided) {
            onAllAnswersSelected?.invoke()
        }
    }

    /**
     * Only rows after the current one are searched, and the search does not wrap. With rows 0 to 2
     * where row 1 is answered, answering row 0 expands row 2, while answering row 2 expands
     * nothing.
     */
    private fun expandNextItem(currentItem: MicroMatrixAnswerItem) {
        val currentItemIndex = items.indexOf(currentItem)
        for (index in (currentItemIndex + 1) until items.size) {
            val item = items[index]
            if (item.selectedAnswer == null) {
                expandItem(item)
                return
            }
        }
    }
}
