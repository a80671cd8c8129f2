/*
 * Slows RecyclerView smooth scrolling to 75 ms per inch of travel, scaled to the screen's density.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SlowScroller(context: Context?) :
    LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // At 420 dpi this gives about 0.18 ms per pixel.
        return MILLISECONDS_PER_INCH / displayMetrics!!.densityDpi
    }
}

private const val MILLISECONDS_PER_INCH = 75f
