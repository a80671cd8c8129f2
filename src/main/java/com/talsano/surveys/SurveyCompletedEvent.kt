/*
 * Holds a completed survey's id; only this module creates it.
 */
package com.talsano.surveys

data class SurveyCompletedEvent internal constructor(val surveyId: String)
