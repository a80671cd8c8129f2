/*
 * Contract reporting whether any survey was already presented this session.
 */
package com.talsano.surveys.targeting.provider

interface PresentationStateProvider {
    fun wasAnySurveyPresentedInSession(): Boolean
}
