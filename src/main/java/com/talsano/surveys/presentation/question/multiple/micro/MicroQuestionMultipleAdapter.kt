/*
 * Binds a micro-theme list of multiple-choice answers, one row per answer, and picks a plain or a
 * comment layout for each answer. Selection state is read from selectedItems only when a row
 * binds. A click only starts a layout transition and hands the answer to onItemClick. The adapter
 * never changes selectedItems or notifies itself, so the caller must assign the new selection and
 * refresh the rows for the change to show.
 */
package com.talsano.surveys.presentation.question.multiple.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.question.single.micro.vh.MicroQuestionCommentViewHolder
import com.talsano.surveys.presentation.question.single.micro.vh.MicroQuestionViewHolder
import com.talsano.surveys.utils.TalsanoViewUtils

internal class MicroQuestionMultipleAdapter(
    val items: List<QuestionPointAnswer>,
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((QuestionPointAnswer) -> Unit)? = null
    /**
     * The caller replaces this list as a whole, and each bind checks membership with equals.
     */
    var selectedItems: List<QuestionPointAnswer> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == WITHOUT_COMMENT_VIEW_TYPE) {
            return MicroQuestionViewHolder(inflater.inflate(R.layout.item_micro_question, parent, false), colorScheme, true)
        } else {
            return MicroQuestionCommentViewHolder(
                inflater.inflate(
                    R.layout.item_micro_question_comment,
                    parent,
                    false
                ), colorScheme, true
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        val onClickListener = object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Started before the callback so that layout changes made in response to the
                // click, within this row's animation root, are animated.
                TransitionManager.beginDelayedTransition(
                    TalsanoViewUtils.getMicroHolderAnimationRoot(holder),
                    TalsanoViewUtils.DEFAULT_QUESTION_COMMENT_TRANSITION
                )
                onItemClick?.invoke(item)
            }
        }

        val isSelected = selectedItems.contains(item)

        if (holder is MicroQuestionViewHolder) {
            holder.bind(item, isSelected, onClickListener)
        } else if (holder is MicroQuestionCommentViewHolder) {
            holder.bind(item, isSelected, onClickListener)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Comparing with true makes a null flag pick the plain layout, so null gives 101.
        return if (items[position].addingCommentAvailable == true) WITH_COMMENT_VIEW_TYPE else WITHOUT_COMMENT_VIEW_TYPE
    }

    companion object {
        /**
         * The two values only need to differ from each other.
         */
        private const val WITHOUT_COMMENT_VIEW_TYPE = 101
        private const val WITH_COMMENT_VIEW_TYPE = 102
    }
}
