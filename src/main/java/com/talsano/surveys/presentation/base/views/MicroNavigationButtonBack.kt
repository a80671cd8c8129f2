/*
 * Draws an outlined back button with a text label and an icon. Its border, text and icon colors
 * come from a MicroColorScheme and change with the enabled state. The scheme must be supplied
 * through applyColorScheme before the enabled state is set, because setEnabled paints straight
 * from it.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

internal class MicroNavigationButtonBack @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val container: ViewGroup
    private val textView: TextView
    private val iconView: ImageView

    /**
     * lateinit, so any call to setEnabled before applyColorScheme throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorScheme: MicroColorScheme

    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    /**
     * Overridden so that every change of the enabled state also repaints the border, text and
     * icon.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            enable()
        } else {
            disable()
        }
    }

    private fun enable() {
        container.background = loadBorderDrawable(isEnabled = true)

        textView.setTextColor(colorScheme.button)
        iconView.setColorFilter(colorScheme.button, PorterDuff.Mode.SRC_IN)
    }

    /**
     * When disabled, the text and icon use the scheme's answer color with the disabled-text
     * opacity instead of the button color.
     */
    private fun disable() {
        container.background = loadBorderDrawable(isEnabled = false)

        val color = ColorHelper.getArgbValue(
            colorScheme.answer,
            opacity = MicroColorControlOpacity.OutlinedButtonTextDisabled.opacityValue
        )

        textView.setTextColor(color)
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Returns null when the drawable resource cannot be loaded, which leaves the container with no
     * background.
     */
    private fun loadBorderDrawable(isEnabled: Boolean): Drawable? {
        val drawable = ContextCompat.getDrawable(context, R.drawable.talsano_border_micro) ?: return null
        // mutate() gives this view its own drawable state, so the color filter set below does not
        // tint other users of the same resource.
        val mutableDrawable = drawable.mutate()

        // Enabled uses the button color at full opacity (1f). Disabled uses the answer color at
        // the disabled-border opacity.
        val color = if (isEnabled) colorScheme.button else colorScheme.answer
        val opacity = if (isEnabled) {
            1f
        } else {
            MicroColorControlOpacity.OutlinedButtonBorderDisabled.opacityValue
        }

        mutableDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorHelper.getArgbValue(color, opacity),
            BlendModeCompat.SRC_IN
        )

        return mutableDrawable
    }

    /**
     * Only stores the scheme and does not repaint. The colors show up on the next setEnabled call.
     */
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    init {
        val view = inflate(context, R.layout.view_micro_navigation_button_back, this)
        container = view.findViewById(R.id.view_micro_navigation_button_back_container)
        textView = view.findViewById(R.id.view_micro_navigation_button_back_text)
        iconView = view.findViewById(R.id.view_micro_navigation_button_back_icon)

        // Focusable and clickable so the whole frame acts as one button for clicks set by the
        // parent view.
        isFocusable = true
        isClickable = true
    }
}
