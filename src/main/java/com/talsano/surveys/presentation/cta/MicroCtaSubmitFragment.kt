/*
 * Shows the call-to-action submit button and its divider in the micro color scheme. newInstance
 * stores the point, an optional message and a hide-footer flag in the arguments. bindData reads
 * them back, sets the label through CallToActionUtil, attaches a click that delegates to
 * CallToActionUtil and adjusts the button width in landscape. findViews has to run before
 * applyColorScheme and bindData, since both use the lateinit views it sets.
 */
package com.talsano.surveys.presentation.cta

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils

internal class MicroCtaSubmitFragment : SubmitFragment<MicroColorScheme>() {

    private lateinit var submitButton: Button
    private lateinit var divider: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_micro_cta_submit, container, false)
    }

    override fun findViews(view: View) {
        submitButton = view.findViewById(R.id.fragment_micro_cta_submit_button)
        divider = view.findViewById(R.id.fragment_micro_cta_submit_divider)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // The text color is derived from the button color so the label contrasts with the
        // background.
        submitButton.setTextColor(ColorHelper.getContrastColor(colorScheme.button))
        val background: Drawable =
            TalsanoButtonDrawableFactory.createMicroButtonDrawable(context, colorScheme)
        submitButton.setBackground(background)
        // The divider uses the question color at the divider opacity rather than a color of its
        // own.
        val dividerColor = ColorHelper.getArgbValue(
            colorScheme.question, MicroColorControlOpacity.Divider.opacityValue
        )
        divider.setBackgroundColor(dividerColor)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        val ctaPoint: SurveyCtaSurveyPoint? = arguments?.let {
            // API 33 and up use the typed getParcelable. Older versions use the untyped call with
            // a safe cast, so a value of another type yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    EXTRA_CTA_POINT, SurveyCtaSurveyPoint::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>(EXTRA_CTA_POINT) as? SurveyCtaSurveyPoint
            }
        }
        // Missing arguments give false, which means a full-width button in landscape.
        val hideFooter: Boolean = arguments?.getBoolean(EXTRA_HIDE_FOOTER) ?: false
        val submitMessage: String? = arguments?.getString(EXTRA_SUBMIT_MESSAGE)
        // A null point still gets a label: the message if it is not blank, otherwise the link
        // default.
        setButtonText(CallToActionUtil.resolveCtaButtonText(requireContext(), ctaPoint, submitMessage))
        setClickListeners(ctaPoint)
        positionViewForLandscape(hideFooter)
    }

    private fun setButtonText(text: String?) {
        submitButton.text = text
    }

    private fun setClickListeners(ctaSurveyPoint: SurveyCtaSurveyPoint?) {
        submitButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // The point captured at bind time is used, so every click acts on the same point.
                CallToActionUtil.onCtaButtonClick(
                    requireContext(),
                    ctaSurveyPoint,
                    submitListener
                )
            }
        })
    }

    private fun positionViewForLandscape(hideFooter: Boolean) {
        // In portrait the layout from XML is left unchanged.
        if (!ScreenUtils.isLandscape(resources)) return
        val layoutParams = submitButton.layoutParams as ConstraintLayout.LayoutParams
        // With hideFooter the button wraps its text, and constrainedWidth keeps it inside its
        // constraints. Otherwise it matches the parent.
        layoutParams.width = if (hideFooter) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.constrainedWidth = hideFooter
        // Assigning the params back applies the changed width.
        submitButton.layoutParams = layoutParams
    }

    companion object Factory {
        private const val EXTRA_CTA_POINT = "cta_point"
        private const val EXTRA_SUBMIT_MESSAGE = "submit_message"
        private const val EXTRA_HIDE_FOOTER = "hide_footer"

        @JvmStatic
        fun newInstance(
            ctaPoint: SurveyCtaSurveyPoint,
            submitMessage: String?,
            hideFooter: Boolean
        ): MicroCtaSubmitFragment {
            val fragment = MicroCtaSubmitFragment()
            val bundle = Bundle()
            // These keys are the ones bindData reads. A null message is stored as null and later
            // resolves to the default text.
            bundle.putParcelable(EXTRA_CTA_POINT, ctaPoint)
            bundle.putString(EXTRA_SUBMIT_MESSAGE, submitMessage)
            bundle.putBoolean(EXTRA_HIDE_FOOTER, hideFooter)
            fragment.arguments = bundle
            return fragment
        }
    }
}
