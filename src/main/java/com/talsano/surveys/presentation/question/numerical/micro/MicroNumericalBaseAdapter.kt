/*
 * Shared RecyclerView adapter base for a list of numerical answer options: it holds the answers
 * and color scheme, tracks the single selected answer, and hands subclasses a rounded background
 * for the selected or unselected state. Subclasses call updateSelectedAnswer from their click
 * handlers, which redraws the old and new rows, and read selectedAnswer while binding to choose a
 * background. Each background state is loaded once and then reused for all rows.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.SelectableItemUtil

abstract class MicroNumericalBaseAdapter<T : RecyclerView.ViewHolder>(
    protected val items: List<QuestionPointAnswer>,
    protected val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<T>() {
    var listener: Listener? = null
    var selectedAnswer: QuestionPointAnswer? = null
        private set

    private var selectedDrawableCached: Drawable? = null
    private var unselectedDrawableCached: Drawable? = null

    interface Listener {
        fun onNumericalItemClick(answer: QuestionPointAnswer)
    }

    override fun getItemCount(): Int = items.size

    fun updateSelectedAnswer(answer: QuestionPointAnswer) {
        // Read before selectedAnswer is overwritten so the previously selected row can still be
        // found; null when nothing was selected yet.
        val previousAnswerIndex = selectedAnswer?.let { items.indexOf(it) }
        selectedAnswer = answer

        // Both rows are rebound so the old one loses its highlight and the new one gains it, e.g.
        // moving from index 2 to index 5 rebinds rows 2 and 5.
        previousAnswerIndex?.let { notifyItemChanged(it) }
        notifyItemChanged(items.indexOf(answer))
    }

    protected fun getBackgroundDrawable(context: Context, isSelected: Boolean): Drawable? {
        return if (isSelected) getSelectedDrawable(context)
        else getUnselectedDrawable(context)
    }

    /**
     * Loads the drawable on the first call only; later calls return the cached instance whatever
     * context they pass.
     */
    private fun getSelectedDrawable(context: Context): Drawable? {
        var drawable = selectedDrawableCached
        if (drawable == null) {
            drawable = SelectableItemUtil.loadRoundedBackground(context, colorScheme, isSelected = true)
            selectedDrawableCached = drawable
        }
        return drawable
    }

    private fun getUnselectedDrawable(context: Context): Drawable? {
        // Same lazy cache as the selected drawable, built with isSelected = false.
        var drawable = unselectedDrawableCached
        if (drawable == null) {
            drawable = SelectableItemUtil.loadRoundedBackground(context, colorScheme, isSelected = false)
            unselectedDrawableCached = drawable
        }
        return drawable
    }
}
