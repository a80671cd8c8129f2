/*
 * Holds a closed survey's id; only this module can create it.
 */
package com.talsano.surveys

data class SurveyClosedEvent internal constructor(val surveyId: String)
