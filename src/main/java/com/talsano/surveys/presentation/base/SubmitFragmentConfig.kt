/*
 * Immutable settings for a submit fragment, combining button settings, optional messages, footer
 * and navigation flags with the point's seen and first-point state.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.survey.SurveyMessages

internal data class SubmitFragmentConfig(
    val hasNavigationButtons: Boolean,
    val submitButtonConfig: SubmitButtonConfig,
    val surveyMessages: SurveyMessages?,
    val hideFooter: Boolean,
    val wasPointSeenBefore: Boolean,
    val isFirstSurveyPoint: Boolean
) {
    /**
     * True only for the first point on its first showing; a revisited first point gives false.
     */
    val isFirstQuestionForFirstTime: Boolean
        get() = isFirstSurveyPoint && !wasPointSeenBefore
}
