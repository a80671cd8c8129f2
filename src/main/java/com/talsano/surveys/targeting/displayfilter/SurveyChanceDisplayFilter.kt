package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.targeting.SurveyChanceResult

/**
 * Lets the survey show only to users drawn for it; the draw is made once and kept.
 */
internal class SurveyChanceDisplayFilter(
    private val surveyId: String,
    private val percentage: Double,
    private val result: SurveyChanceResult,
    private val logger: Logger
) : DisplayFilter {
    /**
     * The result is fixed at construction, so every check gives the same answer; it is logged each
     * time.
     */
    override fun isSatisfied(): Boolean {
        logger.log("survey $surveyId shown to $percentage% of users: $result")
        return result == SurveyChanceResult.SELECTED
    }
}
