/*
 * A label, an edit field and an error line, inflated together. bindTextInput replaces any earlier
 * text watcher, so one field can be rebound to a new answer in a recycled row and keep only one
 * callback. Each edit hides the error and passes the new text on. There are two checks: validate
 * runs the bound check and shows the message when it fails, while isInitiallyValid runs the quiet
 * check and shows nothing. A check that was never bound passes.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.InitialValidationView
import com.talsano.surveys.entities.views.ValidationView
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.SelectableItemUtil

/**
 * A labelled text field; validate() shows the bound error message when the bound check fails.
 */
class MicroTalsanoTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AnswerableView, ValidationView, InitialValidationView {

    private val labelView: TextView
    private val inputView: EditText
    private val errorView: TextView
    private var textWatcher: TextWatcher? = null
    private var errorMessage: String? = null
    private var validator: ((String) -> Boolean)? = null
    private var initialValidator: ((String) -> Boolean)? = null

    init {
        inflate(context, R.layout.view_micro_text_input, this)
        labelView = findViewById(R.id.view_micro_text_input_label)
        inputView = findViewById(R.id.view_micro_text_input_field)
        errorView = findViewById(R.id.view_micro_text_input_error)
    }

    /**
     * With false, the field's text is not saved and restored with the view hierarchy, so the text
     * comes only from bindTextInput.
     */
    fun setAutoSaveEnabled(enabled: Boolean) {
        inputView.isSaveEnabled = enabled
    }

    fun setInputStyle(style: MicroTalsanoTextInputStyle) {
        // Only the form style changes the field; any other style keeps the layout's defaults.
        if (style == MicroTalsanoTextInputStyle.FORM) {
            inputView.minLines = 1
            labelView.visibility = View.VISIBLE
        }
    }

    fun setInputType(inputType: Int) {
        inputView.inputType = inputType
    }

    fun setInputLabel(label: String?) {
        labelView.text = label
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        labelView.setTextColor(colorScheme.question)
        inputView.setTextColor(colorScheme.answer)
        // The hint is the answer colour at the reduced button-text opacity.
        inputView.setHintTextColor(ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.ButtonTextDisabled.opacityValue))
        inputView.background = SelectableItemUtil.loadRoundedBackground(context, colorScheme, true)
    }

    /**
     * Shows text and reports each later change of it; requestFocus puts the cursor in the field.
     */
    fun bindTextInput(text: String, requestFocus: Boolean, onTextChanged: (String) -> Unit) {
        // The old watcher is removed before setText; if it stayed, the new text would be sent to
        // the previous answer's callback.
        textWatcher?.let(inputView::removeTextChangedListener)
        // setText runs only when the text differs, so rebinding with the same text leaves the
        // cursor where it is.
        if (inputView.text.toString() != text) inputView.setText(text)
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Typing hides the error until the next validate.
                errorView.visibility = View.GONE
                onTextChanged(s.toString())
            }
        }.also(inputView::addTextChangedListener)
        if (requestFocus) inputView.requestFocus()
    }

    fun bindValidation(errorMessage: String, validator: (String) -> Boolean) {
        this.errorMessage = errorMessage
        this.validator = validator
    }

    fun bindInitialValidation(validator: (String) -> Boolean) {
        initialValidator = validator
    }

    override fun getAnswer(): String = inputView.text.toString()

    override fun validate(): Boolean {
        // With no check bound, the field always passes.
        val valid = validator?.invoke(getAnswer()) ?: true
        // The message is set even when the field passes; the error line is hidden in that case.
        errorView.text = errorMessage
        errorView.visibility = if (valid) View.GONE else View.VISIBLE
        return valid
    }

    /**
     * Shows no error, whatever the result.
     */
    override fun isInitiallyValid(): Boolean = initialValidator?.invoke(getAnswer()) ?: true
}
