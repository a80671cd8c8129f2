package com.talsano.surveys.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition

/**
 * Helpers for animating the micro answer rows.
 */
object TalsanoViewUtils {
    /**
     * Length of the comment-box transition.
     */
    private const val COMMENT_TRANSITION_DURATION_MS = 200L

    /**
     * Animates a row growing or shrinking, such as a comment box opening under an answer.
     */
    val DEFAULT_QUESTION_COMMENT_TRANSITION: Transition = AutoTransition().setDuration(COMMENT_TRANSITION_DURATION_MS)

    /**
     * The screen's root, so that the rows around the holder move along with it.
     */
    fun getMicroHolderAnimationRoot(holder: RecyclerView.ViewHolder): ViewGroup =
        holder.itemView.rootView as? ViewGroup ?: holder.itemView as ViewGroup
}
