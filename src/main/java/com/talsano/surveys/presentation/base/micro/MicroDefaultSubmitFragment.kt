/*
 * Renders the default single submit button and its divider for micro surveys. newInstance packs
 * the button text, a hide-footer flag and a SubmitValidationType into the arguments bundle.
 * bindData reads the first two to set the label, the click handler and the landscape width.
 * Validation updates read the third to decide whether a failed answer hides the button or disables
 * it. The button and divider fields must be filled by findViews before any other override touches
 * them.
 */
package com.talsano.surveys.presentation.base.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.utils.extensions.ifNullOrEmpty

internal class MicroDefaultSubmitFragment : SubmitFragment<MicroColorScheme>() {

    /**
     * Both views are lateinit and set only in findViews; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var submitButton: Button
    private lateinit var divider: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(
        R.layout.fragment_micro_default_submit,
        container,
        false
    )

    override fun findViews(view: View) {
        submitButton = view.findViewById(R.id.fragment_micro_default_submit_button)
        divider = view.findViewById(R.id.fragment_micro_default_submit_divider)
    }

    /**
     * Divider uses the question color at the divider control opacity, so it tracks the survey
     * theme instead of a fixed color.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        val buttonTextColor =
            TalsanoButtonDrawableFactory.createMicroButtonTextColorStateList(colorScheme)
        submitButton.setTextColor(buttonTextColor)

        val buttonBackground =
            TalsanoButtonDrawableFactory.createMicroButtonDrawable(context, colorScheme)
        submitButton.background = buttonBackground

        val dividerColor = ColorHelper.getArgbValue(
            color = colorScheme.question,
            opacity = MicroColorControlOpacity.Divider.opacityValue
        )
        divider.setBackgroundColor(dividerColor)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        val customButtonMessage = requireArguments().getString(EXTRA_SUBMIT_MESSAGE)
        val defaultButtonMessage = getString(R.string.talsano_button_submit)
        // submitMessage may be null because newInstance accepts a nullable value; the submit
        // string resource is handed to ifNullOrEmpty as the default.
        val buttonText = customButtonMessage.ifNullOrEmpty(defaultButtonMessage)
        // Bundle.getBoolean yields false if the key is absent, though newInstance always writes
        // it.
        val shouldHideFooter = requireArguments().getBoolean(EXTRA_HIDE_FOOTER)

        setClickListeners()
        setButtonText(buttonText)
        positionViewForLandscape(shouldHideFooter)
    }

    override fun onContentInitialValidationStateUpdate(validationState: QuestionValidationState) {
        // Unlike bindData, this tolerates a null arguments bundle in the lookup, but a missing
        // bundle, a missing key or a value of another type all end in IllegalStateException from
        // error.
        val validationType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(EXTRA_SUBMIT_VALIDATION_TYPE, SubmitValidationType::class.java)
            } else {
                args.getSerializable(EXTRA_SUBMIT_VALIDATION_TYPE) as? SubmitValidationType
            }
        } ?: error("Required value was null.")

        // For example, isSuccess true with forceHideDefaultSubmitButton false gives true;
        // forceHideDefaultSubmitButton true gives false even when validation succeeded.
        val buttonExpectedState = validationState.isSuccess && !validationState.forceHideDefaultSubmitButton
        when (validationType) {
            SubmitValidationType.BUTTON_HIDDEN -> {
                // Divider and button are shown or removed together, and GONE also frees their
                // layout space.
                divider.visibility = if (buttonExpectedState) View.VISIBLE else View.GONE
                submitButton.isVisible = buttonExpectedState
            }

            SubmitValidationType.BUTTON_DISABLED -> {
                // Here the button stays visible and only its enabled state follows validation,
                // leaving the divider as it is.
                submitButton.isEnabled = buttonExpectedState
            }

            else -> {
                // ignore
            }
        }
    }

    private fun setClickListeners() {
        submitButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Each click that reaches doClick calls onQuestionSubmit on the submitListener
                // provided by SubmitFragment.
                submitListener.onQuestionSubmit()
            }
        })
    }

    private fun setButtonText(submitText: String) {
        submitButton.text = submitText
    }

    private fun positionViewForLandscape(hideFooter: Boolean) {
        // In portrait the layout's own width is left untouched.
        if (!ScreenUtils.isLandscape(resources)) {
            return
        }
        // The cast requires the button's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException.
        val params = submitButton.layoutParams as ConstraintLayout.LayoutParams
        // With the footer hidden, the button wraps its text while constrainedWidth keeps it inside
        // its constraints; with the footer shown, it spans the parent width.
        params.width = if (hideFooter) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT
        params.constrainedWidth = hideFooter
        // Reassigning layoutParams makes the view request a new layout, so the changed width takes
        // effect.
        submitButton.layoutParams = params
    }

    companion object Factory {
        /**
         * The keys are private, so newInstance is the only place that writes these arguments.
         */
        private const val EXTRA_SUBMIT_MESSAGE = "submit_message"
        private const val EXTRA_HIDE_FOOTER = "hide_footer"
        private const val EXTRA_SUBMIT_VALIDATION_TYPE = "submit_validation_type"

        @JvmStatic
        fun newInstance(
            submitMessage: String?,
            hideFooter: Boolean,
            validationType: SubmitValidationType,
        ): MicroDefaultSubmitFragment {
            val fragment = MicroDefaultSubmitFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_SUBMIT_MESSAGE, submitMessage)
                putBoolean(EXTRA_HIDE_FOOTER, hideFooter)
                // Stored as Serializable, which is why reading it back needs the SDK-dependent
                // getSerializable in onContentInitialValidationStateUpdate.
                putSerializable(EXTRA_SUBMIT_VALIDATION_TYPE, validationType)
            }
            return fragment
        }
    }
}
