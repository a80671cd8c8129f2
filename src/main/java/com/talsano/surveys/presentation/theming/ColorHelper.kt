package com.talsano.surveys.presentation.theming

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/**
 * Example: opacity 0.5 on an opaque colour gives alpha 128 (255 × 0.5 = 127.5, rounded).
 */
object ColorHelper {
    /**
     * Compared with ColorUtils luminance, which runs from 0 to 1.
     */
    private const val LIGHT_LUMINANCE_THRESHOLD = 0.5

    /**
     * The colour with its alpha scaled by opacity (0 to 1).
     */
    @ColorInt
    fun getArgbValue(@ColorInt color: Int, opacity: Float): Int =
        ColorUtils.setAlphaComponent(color, (Color.alpha(color) * opacity).roundToInt())

    /**
     * Black text on a light colour, white on a dark one.
     */
    @ColorInt
    fun getContrastColor(@ColorInt color: Int): Int =
        if (ColorUtils.calculateLuminance(color) > LIGHT_LUMINANCE_THRESHOLD) Color.BLACK else Color.WHITE
}
