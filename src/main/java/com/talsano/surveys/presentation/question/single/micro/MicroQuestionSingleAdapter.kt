/*
 * Chooses a row type for each answer from addingCommentAvailable, a plain row or a row with a
 * comment box. When a row is bound, it gets a click handler that starts a transition at the screen
 * root, makes the tapped answer the only selected one, redraws every row and then tells the
 * listener. Because the transition starts before the redraw, the comment box opening under the new
 * choice and closing under the old one is animated. The selected row is found by equality with
 * selectedItem.
 */
package com.talsano.surveys.presentation.question.single.micro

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

/**
 * Lists single-choice answers as radio rows; an answer that takes a comment opens a comment box
 * once chosen.
 */
class MicroQuestionSingleAdapter(
    val items: List<QuestionPointAnswer>,
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedItem: QuestionPointAnswer? = null
    var listener: Listener? = null

    interface Listener {
        fun onAnswerSelected(answer: QuestionPointAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than WITHOUT_COMMENT_VIEW_TYPE gets the row with a comment box.
        return if (viewType == WITHOUT_COMMENT_VIEW_TYPE) {
            MicroQuestionViewHolder(inflater.inflate(R.layout.item_micro_question, parent, false), colorScheme, false)
        } else {
            // The false is isMultiQuestion, so the row is drawn as a single-choice row.
            MicroQuestionCommentViewHolder(inflater.inflate(R.layout.item_micro_question_comment, parent, false), colorScheme, false)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val onClickListener = object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // beginDelayedTransition has to come before the change, so that the next layout
                // pass is the one animated.
                TransitionManager.beginDelayedTransition(
                    TalsanoViewUtils.getMicroHolderAnimationRoot(holder),
                    TalsanoViewUtils.DEFAULT_QUESTION_COMMENT_TRANSITION
                )
                selectedItem = item
                // Every row is redrawn, because the row selected before must lose its check and
                // close its comment box.
                notifyDataSetChanged()
                listener?.onAnswerSelected(item)
            }
        }
        val isSelected = selectedItem == item
        when (holder) {
            is MicroQuestionViewHolder -> holder.bind(item, isSelected, onClickListener)
            is MicroQuestionCommentViewHolder -> holder.bind(item, isSelected, onClickListener)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The view type depends only on the answer at that position, so a recycled holder is always of
     * the matching kind.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].addingCommentAvailable) WITH_COMMENT_VIEW_TYPE else WITHOUT_COMMENT_VIEW_TYPE

    private companion object {
        const val WITHOUT_COMMENT_VIEW_TYPE = 101
        const val WITH_COMMENT_VIEW_TYPE = 102
    }
}
