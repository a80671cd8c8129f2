/*
 * Adds to the presentation-state provider a setter for whether any survey was presented this
 * session.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.targeting.provider.PresentationStateProvider

internal interface PresentationStateStore : PresentationStateProvider {
    fun saveAnySurveyPresentedInSession(value: Boolean)
}
