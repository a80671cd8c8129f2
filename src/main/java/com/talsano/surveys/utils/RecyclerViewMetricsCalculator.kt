/*
 * Computes item width and centering padding for a horizontal row of items that are capped at a
 * maximum width.
 */
package com.talsano.surveys.utils

object RecyclerViewMetricsCalculator {
    data class LayoutMetricsResult(
        val itemWidth: Int,
        val itemSpacing: Int,
        val sidePadding: Int
    )

    fun computeLayoutMetrics(
        screenWidth: Int,
        pagePadding: Int,
        itemSpacing: Int,
        itemMaxWidth: Int,
        itemCount: Int
    ): LayoutMetricsResult {
        /**
         * With n items there are n-1 gaps between them.
         */
        val totalSpacing = (itemCount - 1) * itemSpacing
        val totalWidth = screenWidth - pagePadding * 2
        val availableWidth = totalWidth - totalSpacing

        /**
         * Example: width 1080, padding 20, spacing 10, max 300, count 3 → total 1040, available
         * 1020, capped at 900.
         */
        val maxAvailableWidth = minOf(availableWidth.toDouble(), (itemMaxWidth * itemCount).toDouble())
        val width = (maxAvailableWidth / itemCount).toInt()
        /**
         * Continuing the example: width 300 and side padding (1040-900-20)/2 = 60; when items are
         * not capped, the side padding is 0.
         */
        val sidePadding = ((totalWidth - maxAvailableWidth - totalSpacing) / 2).toInt()
        return LayoutMetricsResult(width, itemSpacing, sidePadding)
    }
}
