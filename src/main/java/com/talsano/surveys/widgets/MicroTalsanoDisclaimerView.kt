/*
 * A text view for a note: its text is the answer colour at reduced alpha, and its label is read as
 * HTML, with a blank label hiding the view.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

/**
 * A note under the form, such as how the data is kept.
 */
class MicroTalsanoDisclaimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        // The same dimmed answer colour that the text field uses for its hint.
        setTextColor(ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.ButtonTextDisabled.opacityValue))
    }

    fun setDisclaimerLabel(label: String?) {
        // A null or blank label hides the view instead of leaving an empty gap.
        setHtmlTextOrHide(label)
    }
}
