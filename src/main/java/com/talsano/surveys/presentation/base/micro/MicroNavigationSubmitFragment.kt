/*
 * Shows back and next navigation buttons for a micro survey point. newInstance stores one
 * parcelable NavigationSubmitFragmentArgs. bindData reads it, lets NavigationButtonsTextResolver
 * pick both labels and hands them, with the back-enabled and hide-footer flags, to
 * MicroNavigationSubmitView. Validation updates only toggle the next button. Back presses go to
 * the submit listener, while next presses go to CallToActionUtil for call-to-action points or to
 * onQuestionSubmit otherwise.
 */
package com.talsano.surveys.presentation.base.micro

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.base.views.MicroNavigationSubmitView
import com.talsano.surveys.presentation.cta.CallToActionUtil

internal class MicroNavigationSubmitFragment : SubmitFragment<MicroColorScheme>() {

    private lateinit var submitView: MicroNavigationSubmitView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_micro_navigation_submit, container, false)
    }

    override fun findViews(view: View) {
        submitView = view.findViewById(R.id.fragment_micro_navigation_submit_view)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        submitView.applyColorScheme(colorScheme)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        val arguments = readArguments()
        // The back button is enabled for every point except the first one.
        val pointToDisplayIsNotFirstOne = !arguments.isFirstSurveyPoint
        val currentSurveyPoint = arguments.surveyPoint

        val buttonTextResolver = NavigationButtonsTextResolver(arguments.surveyMessages)
        val backText = buttonTextResolver.resolveBackButtonText(requireContext())
        // The next label depends on the point, so a call-to-action point can get its own text.
        val nextText = buttonTextResolver.resolveNextButtonText(requireContext(), currentSurveyPoint)

        submitView.bindData(
            backButtonEnabled = pointToDisplayIsNotFirstOne,
            backButtonText = backText,
            nextButtonText = nextText,
            hideFooter = arguments.hideFooter,
        )

        setClickListeners()
    }

    private fun readArguments(): NavigationSubmitFragmentArgs {
        val bundle = requireArguments()
        // API 33 and later use the typed getParcelable; older versions read untyped and safe-cast,
        // so a wrong type becomes null and then IllegalStateException.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(EXTRA_ARGS, NavigationSubmitFragmentArgs::class.java)
        } else {
            bundle.getParcelable<Parcelable>(EXTRA_ARGS) as? NavigationSubmitFragmentArgs
        } ?: error("Missing arguments")
    }

    override fun onContentInitialValidationStateUpdate(validationState: QuestionValidationState) {
        // Only isSuccess matters here: forceHideDefaultSubmitButton is not consulted, and the back
        // button is left alone.
        submitView.nextButtonEnabled = validationState.isSuccess
    }

    private fun setClickListeners() {
        submitView.onBackClick = {
            submitListener.onBackClick()
        }
        // Arguments are parsed again on each click rather than captured from bindData.
        submitView.onNextClick = {
            val arguments = readArguments()
            val currentSurveyPoint = arguments.surveyPoint

            if (currentSurveyPoint is SurveyCtaSurveyPoint) {
                // Call-to-action points never reach onQuestionSubmit directly; CallToActionUtil
                // gets the context, the point and the listener instead.
                CallToActionUtil.onCtaButtonClick(requireContext(), currentSurveyPoint, submitListener)
            } else {
                submitListener.onQuestionSubmit()
            }
        }
    }

    companion object Factory {
        private const val EXTRA_ARGS = "args"

        @JvmStatic
        fun newInstance(args: NavigationSubmitFragmentArgs): MicroNavigationSubmitFragment {
            val fragment = MicroNavigationSubmitFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_ARGS, args)
            }
            return fragment
        }
    }
}
