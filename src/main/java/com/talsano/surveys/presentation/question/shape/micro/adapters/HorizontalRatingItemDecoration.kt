/*
 * Adds horizontal gaps around each item in a horizontal RecyclerView list, using side padding at
 * the outer ends and half the item spacing between neighbours.
 */
package com.talsano.surveys.presentation.question.shape.micro.adapters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.utils.RecyclerViewMetricsCalculator

class HorizontalRatingItemDecoration(
    private val itemCount: Int,
    private val metrics: RecyclerViewMetricsCalculator.LayoutMetricsResult
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Each neighbour gives half the spacing, so with itemSpacing 16 and sidePadding 24 the
        // first item gets 24 on the left and 8 on the right. Two adjacent items are then 16 apart.
        // A single item gets 24 on both sides.
        outRect.left = if (itemPosition == 0) metrics.sidePadding else metrics.itemSpacing / 2
        outRect.right = if (itemPosition == itemCount - 1) metrics.sidePadding else metrics.itemSpacing / 2
    }
}
