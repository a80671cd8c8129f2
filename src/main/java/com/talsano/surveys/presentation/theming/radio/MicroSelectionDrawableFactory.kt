/*
 * Creates drawables for micro selection controls, all coloured from the scheme's answer colour.
 * createRipple builds a pressed-state ripple whose colour is the answer colour at pressed opacity,
 * with an oval mask. createDrawable loads the icon named by the selection type and tints it with
 * the answer colour.
 */
package com.talsano.surveys.presentation.theming.radio

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

internal object MicroSelectionDrawableFactory {

    fun createRipple(colorScheme: MicroColorScheme): RippleDrawable {
        val rippleColor = ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.Pressed.opacityValue)
        val rippleColors = ColorStateList.valueOf(rippleColor)
        val maskDrawable = createMaskDrawable(rippleColor)

        // There is no content layer, only the mask, so the ripple has nothing underneath it and is
        // confined to the mask's oval.
        return RippleDrawable(rippleColors, null, maskDrawable)
    }

    fun createDrawable(context: Context, colorScheme: MicroColorScheme, selectionType: MicroTalsanoSelectionType): Drawable? {
        return ContextCompat.getDrawable(context, selectionType.drawableRes)?.apply {
            // SRC_ATOP keeps the icon's own alpha shape and paints the answer colour over it.
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                colorScheme.answer,
                BlendModeCompat.SRC_ATOP
            )
        }
    }

    private fun createMaskDrawable(maskColor: Int): Drawable {
        return GradientDrawable().apply {
            // For a ripple mask only the shape matters, so the oval limits the ripple to an
            // ellipse inside the view's bounds.
            shape = GradientDrawable.OVAL

            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                maskColor,
                BlendModeCompat.SRC_ATOP
            )
        }
    }
}
