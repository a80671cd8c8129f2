/*
 * Holds styling helpers shared by micro question row holders, applying the scheme's answer color
 * to backgrounds, borders, text and selection controls. Subclasses call the selection-independent
 * helpers once and call colorBorder and setTextAppearance on every bind.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.radio.MicroSelectionDrawableFactory

open class MicroQuestionViewHolderCore(view: View) : RecyclerView.ViewHolder(view) {

    protected fun clipChildrenToViewBackground(view: View) {
        // The outline is taken from the background drawable and children are clipped to it, so
        // content such as the ripple stays inside the background's shape.
        view.outlineProvider = ViewOutlineProvider.BACKGROUND
        view.clipToOutline = true
    }

    /**
     * The row is filled with the answer color at the AnswerBackground opacity, combined by
     * ColorHelper into one ARGB value.
     */
    protected fun setBackgroundColor(view: View, colorScheme: MicroColorScheme) {
        view.setBackgroundColor(
            ColorHelper.getArgbValue(
                colorScheme.answer,
                MicroColorControlOpacity.AnswerBackground.opacityValue
            )
        )
    }

    protected fun getRippleDrawable(colorScheme: MicroColorScheme): RippleDrawable =
        MicroSelectionDrawableFactory.createRipple(colorScheme)

    protected fun getButtonDrawable(colorScheme: MicroColorScheme, isMultiQuestion: Boolean): Drawable? {
        // A multi question gets the Checkbox selection style; any other question gets Radio.
        val style = if (isMultiQuestion) MicroTalsanoSelectionType.Checkbox else MicroTalsanoSelectionType.Radio
        return MicroSelectionDrawableFactory.createDrawable(itemView.context, colorScheme, style)
    }

    protected fun colorBorder(view: View, isSelected: Boolean, colorScheme: MicroColorScheme) {
        // SRC_IN keeps the background drawable's shape and replaces its color, so a transparent
        // color hides the border. The view must have a background, or the colorFilter assignment
        // throws.
        val borderColor = if (isSelected) colorScheme.answer else Color.TRANSPARENT
        val borderColorFilter: ColorFilter? =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                borderColor,
                BlendModeCompat.SRC_IN
            )
        (view.background).colorFilter = borderColorFilter
    }

    protected fun setTextAppearance(textView: TextView, isSelected: Boolean, colorScheme: MicroColorScheme) {
        val textAppearance = if (isSelected) {
            R.style.Widget_Talsano_QuestionOption_Text_Micro_Selected
        } else {
            R.style.Widget_Talsano_QuestionOption_Text_Micro
        }

        // The style is applied first and the color is set after it, so the answer color overrides
        // any color from either style in both states.
        TextViewCompat.setTextAppearance(textView, textAppearance)
        textView.setTextColor(colorScheme.answer)
    }
}
