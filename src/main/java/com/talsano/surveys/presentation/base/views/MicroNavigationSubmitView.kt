/*
 * Builds the navigation row under a micro survey question: a divider, an outlined back button and
 * a filled next button. Clicks are passed on through the optional onBackClick and onNextClick
 * callbacks. The caller should call applyColorScheme before bindData, because bindData sets the
 * back button's enabled state, which reads the stored color scheme. In landscape, bindData also
 * changes the button widths depending on whether the footer is hidden.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils

internal class MicroNavigationSubmitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val divider: View
    private val backButton: MicroNavigationButtonBack
    private val nextButton: Button

    /**
     * Both callbacks may stay null. The click listeners then do nothing.
     */
    var onBackClick: (() -> Unit)? = null
    var onNextClick: (() -> Unit)? = null

    /**
     * Passes straight through to the next button, so its selector drawable and text color list
     * follow this state.
     */
    var nextButtonEnabled: Boolean
        get() = nextButton.isEnabled
        set(value) {
            nextButton.isEnabled = value
        }

    init {
        val view = inflate(context, R.layout.view_micro_navigation_submit, this)

        divider = view.findViewById(R.id.view_micro_navigation_divider)
        backButton = view.findViewById(R.id.view_micro_navigation_button_back)
        nextButton = view.findViewById(R.id.view_micro_navigation_button_next)

        setupListeners()
    }

    private fun setupListeners() {
        backButton.setOnClickListener {
            onBackClick?.invoke()
        }

        nextButton.setOnClickListener {
            onNextClick?.invoke()
        }
    }

    /**
     * The divider uses the question color at the divider opacity. The next button gets a new text
     * color state list and background from the factory on every call.
     */
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        val dividerColor = ColorHelper.getArgbValue(
            colorScheme.question,
            opacity = MicroColorControlOpacity.Divider.opacityValue
        )

        divider.setBackgroundColor(dividerColor)

        backButton.applyColorScheme(colorScheme)

        val textColor = TalsanoButtonDrawableFactory.createMicroButtonTextColorStateList(colorScheme)
        nextButton.setTextColor(textColor)

        val drawable = TalsanoButtonDrawableFactory.createMicroButtonDrawable(context, colorScheme)
        nextButton.background = drawable
    }

    fun bindData(
        backButtonEnabled: Boolean,
        backButtonText: String,
        nextButtonText: String,
        hideFooter: Boolean
    ) {
        // Setting isEnabled here repaints the back button from its stored scheme, which must
        // already be set.
        backButton.isEnabled = backButtonEnabled
        backButton.text = backButtonText

        nextButton.text = nextButtonText

        adjustButtonWidth(backButton, hideFooter)
        adjustButtonWidth(nextButton, hideFooter)
    }

    /**
     * Only runs in landscape; in portrait the widths from the layout are left unchanged.
     */
    private fun adjustButtonWidth(button: View, hideFooter: Boolean) {
        if (!ScreenUtils.isLandscape(resources)) return

        // With the footer hidden, each button gets the fixed tablet width and weight 0. Otherwise
        // it gets width 0 and weight 1, so two buttons split the row's free space in half.
        val width = if (hideFooter) {
            resources.getDimensionPixelSize(R.dimen.talsano_micro_button_navigation_tablet_width)
        } else {
            0
        }

        val weight = if (hideFooter) 0f else 1f

        // Assumes both buttons sit directly in a LinearLayout; any other parent type makes this
        // cast throw.
        val layoutParams = button.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = width
        layoutParams.weight = weight
        // The params are assigned back to the button so that the new width and weight trigger a
        // layout pass.
        button.layoutParams = layoutParams
    }
}
