/*
 * Carries a shown survey's id; only this module can construct one.
 */
package com.talsano.surveys

data class SurveyDisplayedEvent internal constructor( val surveyId: String)
