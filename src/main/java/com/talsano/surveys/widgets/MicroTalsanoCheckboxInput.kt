/*
 * A tick box with an error line under it; bindValidation stores the message and the check.
 * validate runs the check on the ticked state and shows or hides the error to match, and any tick
 * or untick hides the error again until the next validate. If bindValidation was never called,
 * validate passes.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.ValidationView

/**
 * A labelled tick box; its answer is "true" or "false".
 */
class MicroTalsanoCheckboxInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AnswerableView, ValidationView {

    private val checkBox: CheckBox
    private val errorView: TextView
    private var errorMessage: String? = null
    private var validator: ((Boolean) -> Boolean)? = null

    init {
        inflate(context, R.layout.view_micro_checkbox_input, this)
        checkBox = findViewById(R.id.view_micro_checkbox_input_box)
        errorView = findViewById(R.id.view_micro_checkbox_input_error)
        // Any change hides the error, so the error stays away until validate runs again.
        checkBox.setOnCheckedChangeListener { _, _ -> errorView.visibility = View.GONE }
    }

    fun setInputLabel(label: String?) {
        checkBox.text = label
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        checkBox.setTextColor(colorScheme.answer)
        checkBox.buttonTintList = ColorStateList.valueOf(colorScheme.answer)
    }

    fun bindValidation(errorMessage: String, validator: (Boolean) -> Boolean) {
        this.errorMessage = errorMessage
        this.validator = validator
    }

    override fun getAnswer(): String = checkBox.isChecked.toString()

    override fun validate(): Boolean {
        // With no check bound, the box always passes.
        val valid = validator?.invoke(checkBox.isChecked) ?: true
        // The message is set even when the box passes; the error line is hidden in that case
        // anyway.
        errorView.text = errorMessage
        errorView.visibility = if (valid) View.GONE else View.VISIBLE
        return valid
    }
}
