/*
 * Sets item spacing for NPS answer cells. The first two adapter positions get extra left inset,
 * and the item at position 1 is pushed right by half a step so it sits between cells. Every other
 * item is separated by innerSpacing.
 */
package com.talsano.surveys.presentation.nps.micro

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class PortraitHorizontalNpsItemDecoration(
    private val itemSize: Int,
    private val innerSpacing: Int,
    private val sideSpacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view with no bound position,
        // which falls to the else branch. Example: sideSpacing 16, itemSize 40, innerSpacing 8
        // gives position 1 a left offset of 16 + 48/2 = 40; odd sums truncate, so 49/2 gives 24.
        val itemPosition = parent.getChildAdapterPosition(view)
        rect.left = when {
            isFirstRowFirstItem(itemPosition) -> sideSpacing
            isSecondRowFirstItem(itemPosition) -> sideSpacing + (itemSize + innerSpacing) / 2
            else -> innerSpacing
        }
        rect.bottom = innerSpacing
    }

    private fun isFirstRowFirstItem(itemPosition: Int) = itemPosition == 0
    private fun isSecondRowFirstItem(itemPosition: Int) = itemPosition == 1
}
