/*
 * Saves and looks up a chance result by survey id; the lookup is nullable, so a survey may have
 * none.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.targeting.SurveyChanceResult

internal interface SurveyChanceStore {
    fun findChanceResult(surveyId: String): SurveyChanceResult?
    fun saveChanceResult(surveyId: String, result: SurveyChanceResult)
}
