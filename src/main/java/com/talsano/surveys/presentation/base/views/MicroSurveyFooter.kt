/*
 * Shows the "powered by" label and logo under a micro survey. It passes taps on its clickable area
 * to the optional onPoweredByClick callback. applyColorScheme colors the text and logo with one
 * color picked to contrast with the scheme's background.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

internal class MicroSurveyFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val poweredByText: TextView
    private val poweredByLogo: ImageView
    private val clickableArea: View

    var onPoweredByClick: (() -> Unit)? = null

    init {
        val view = inflate(context, R.layout.layout_micro_powered_by_talsano, this)

        poweredByText = view.findViewById(R.id.layout_micro_powered_by_talsano_label)
        poweredByLogo = view.findViewById(R.id.layout_micro_powered_by_talsano_image)
        clickableArea = view.findViewById(R.id.layout_micro_powered_by_clickable_area)
        // The listener sits on a separate clickable area rather than on the label or logo, so taps
        // there reach the callback. The callback may be null, in which case the tap does nothing.
        clickableArea.setOnClickListener {
            onPoweredByClick?.invoke()
        }
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        val textColor = ColorHelper.getContrastColor(colorScheme.background)

        poweredByText.setTextColor(textColor)
        // SRC_IN keeps the logo's shape (its alpha) and replaces its color with the contrast
        // color, so it matches the text.
        poweredByLogo.setColorFilter(
            textColor,
            PorterDuff.Mode.SRC_IN
        )
    }
}
