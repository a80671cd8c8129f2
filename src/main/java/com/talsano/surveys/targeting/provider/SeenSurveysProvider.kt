/*
 * Contract for loading the identifiers of surveys already seen.
 */
package com.talsano.surveys.targeting.provider

interface SeenSurveysProvider {
    fun loadSeenSurveyIds(): Set<String>
}
