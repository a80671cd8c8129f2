/*
 * Base RecyclerView adapter for NPS answer options. It tracks one selected answer and lazily
 * caches the selected and unselected rounded backgrounds. Subclasses call bindItem to style a
 * label and attach a debounced tap handler. A tap first updates the selection, which rebinds the
 * old and new rows, and then reports the option through onNpsItemClick. AnswerStyle maps an answer
 * layout and the screen orientation to one of three presentation styles.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.theming.SelectableItemUtil

internal abstract class BaseNpsAdapter<T : RecyclerView.ViewHolder>(
    private val colorScheme: MicroColorScheme,
) : RecyclerView.Adapter<T>() {

    /**
     * Called after the selection has already changed, so a listener that reads selectedAnswer sees
     * the tapped option; when null, taps only change the selection.
     */
    var onNpsItemClick: ((TalsanoNpsAnswerOption) -> Unit)? = null
    /**
     * Changed only through updateSelectedAnswer, so every change also triggers a row refresh.
     */
    var selectedAnswer: TalsanoNpsAnswerOption? = null
        private set

    /**
     * Each drawable is loaded once per adapter from the first context passed in, and that context
     * serves all later calls. A null load result is not cached, so the load is retried on the next
     * call.
     */
    private var selectedDrawableCached: Drawable? = null
    private var unselectedDrawableCached: Drawable? = null

    private val items: List<TalsanoNpsAnswerOption> = TalsanoNpsAnswerOption.entries

    /**
     * Goes through getItems, so a subclass override also changes the count.
     */
    override fun getItemCount() = getItems().size

    @Suppress("DEPRECATION")
    protected fun getBackgroundDrawable(context: Context, isSelected: Boolean): Drawable? {
        return if (isSelected) getSelectedDrawable(context) else getUnselectedDrawable(context)
    }

    @Suppress("DEPRECATION")
    private fun getSelectedDrawable(context: Context): Drawable? {
        val cached = selectedDrawableCached
        return if (cached != null) {
            cached
        } else {
            val drawable = SelectableItemUtil.loadRoundedBackground(context, colorScheme, true)
            selectedDrawableCached = drawable
            drawable
        }
    }

    @Suppress("DEPRECATION")
    private fun getUnselectedDrawable(context: Context): Drawable? {
        val cached = unselectedDrawableCached
        return if (cached != null) {
            cached
        } else {
            val drawable = SelectableItemUtil.loadRoundedBackground(context, colorScheme, false)
            unselectedDrawableCached = drawable
            drawable
        }
    }

    /**
     * Shows the option with text on its background; a tap selects it and reports it.
     */
    protected fun bindItem(label: TextView, option: TalsanoNpsAnswerOption, text: String) {
        label.text = text
        label.setTextColor(colorScheme.answer)
        // Selection is decided by equality with selectedAnswer on every bind, so rebound rows pick
        // up the current state.
        label.background = getBackgroundDrawable(label.context, option == selectedAnswer)
        label.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                updateSelectedAnswer(option)
                onNpsItemClick?.invoke(option)
            }
        })
    }

    fun updateSelectedAnswer(answer: TalsanoNpsAnswerOption) {
        // The old position is read before selectedAnswer is overwritten, so both the previously
        // selected row and the new one are rebound. Reselecting the same option notifies that
        // position twice.
        val selectedItemPosition = selectedAnswer?.let { getItems().indexOf(it) }
        selectedAnswer = answer
        selectedItemPosition?.let(::notifyItemChanged)
        notifyItemChanged(getItems().indexOf(answer))
    }

    internal enum class AnswerStyle {
        Horizontal,
        Vertical,
        PortraitHorizontal,
        ;

        companion object {
            fun fromLayoutAndOrientation(
                layout: AnswerLayout,
                isLandscape: Boolean,
            ) = when (layout) {
                // Landscape always gives Horizontal; in portrait, Default gives Vertical and
                // Horizontal gives PortraitHorizontal.
                AnswerLayout.Default -> if (isLandscape) Horizontal else Vertical
                AnswerLayout.Horizontal -> if (isLandscape) Horizontal else PortraitHorizontal
            }
        }
    }

    /**
     * Defaults to every TalsanoNpsAnswerOption entry in declaration order; subclasses override it
     * to change the set or the order of options.
     */
    protected open fun getItems(): List<TalsanoNpsAnswerOption> = items
}
