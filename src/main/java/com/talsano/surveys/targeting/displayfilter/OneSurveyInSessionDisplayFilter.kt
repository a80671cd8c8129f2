package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.targeting.provider.PresentationStateProvider

/**
 * At most one survey a session, unless this survey is set to show regardless.
 */
internal class OneSurveyInSessionDisplayFilter(
    private val displayNotEngaged: Boolean,
    private val presentationStateProvider: PresentationStateProvider
) : DisplayFilter {
    /**
     * With displayNotEngaged set, the provider is not asked at all.
     */
    override fun isSatisfied(): Boolean =
        displayNotEngaged || !presentationStateProvider.wasAnySurveyPresentedInSession()
}
