/*
 * Builds the rounded background for a selectable micro answer item. The fill is the scheme's
 * answer colour at the answer-background opacity, and a border in the full answer colour is added
 * only when the item is selected; null is returned if the drawable resource cannot be loaded.
 */
package com.talsano.surveys.presentation.theming

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal object SelectableItemUtil {

    fun loadRoundedBackground(
        context: Context,
        colorScheme: MicroColorScheme,
        isSelected: Boolean
    ): Drawable? {
        // mutate gives this drawable its own state, so setting its colour and stroke does not
        // change other drawables loaded from the same resource.
        return ContextCompat.getDrawable(context, R.drawable.talsano_micro_background_rounded_6)?.mutate()?.let {
            // The cast requires the resource to be a GradientDrawable, or it throws.
            val drawable = it as GradientDrawable

            drawable.setColor(
                ColorHelper.getArgbValue(
                    colorScheme.answer,
                    MicroColorControlOpacity.AnswerBackground.opacityValue
                )
            )

            if (isSelected) {
                drawable.setStroke(
                    context.resources.getDimensionPixelSize(R.dimen.talsano_micro_question_border_width),
                    colorScheme.answer
                )
            }

            drawable
        }
    }
}
