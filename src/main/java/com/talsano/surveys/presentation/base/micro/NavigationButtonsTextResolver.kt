/*
 * Picks the back and next button labels from the survey's messages, handing string resources to
 * ifNullOrBlank as defaults.
 */
package com.talsano.surveys.presentation.base.micro

import android.content.Context
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.presentation.cta.CallToActionUtil
import com.talsano.surveys.utils.extensions.ifNullOrBlank

internal class NavigationButtonsTextResolver(private val surveyMessages: SurveyMessages) {

    /**
     * The back label never depends on the survey point.
     */
    fun resolveBackButtonText(context: Context): String {
        return surveyMessages.navigationBackText
            .ifNullOrBlank(
                defaultValue = context.getString(R.string.talsano_navigation_button_back),
            )
    }

    fun resolveNextButtonText(context: Context, surveyPoint: SurveyPoint): String {
        // Call-to-action points let CallToActionUtil choose the text, with submitText as its next
        // message; every other point uses submitText, with the submit string resource as the
        // default.
        return when (surveyPoint) {
            is SurveyCtaSurveyPoint -> CallToActionUtil.resolveCtaButtonText(
                context = context,
                ctaSurveyPoint = surveyPoint,
                nextMessage = surveyMessages.submitText,
            )

            else -> surveyMessages.submitText
                .ifNullOrBlank(
                    defaultValue = context.getString(R.string.talsano_button_submit),
                )
        }
    }
}
