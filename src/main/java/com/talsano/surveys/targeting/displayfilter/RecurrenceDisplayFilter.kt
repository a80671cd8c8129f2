package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.entities.survey.SurveySettings
import com.talsano.surveys.targeting.provider.PresentationTimesProvider
import com.talsano.surveys.targeting.provider.SeenSurveysProvider
import com.talsano.surveys.utils.TimestampProvider

/**
 * A survey not seen yet may show; a seen one only when recurring, once its period has passed
 * since it was last presented.
 */
internal class RecurrenceDisplayFilter(
    private val surveyId: String,
    private val settings: SurveySettings,
    private val seenSurveysProvider: SeenSurveysProvider,
    private val presentationTimesProvider: PresentationTimesProvider,
    private val timestampProvider: TimestampProvider
) : DisplayFilter {
    override fun isSatisfied(): Boolean {
        if (surveyId !in seenSurveysProvider.loadSeenSurveyIds()) return true
        // A null recurring counts as not recurring.
        if (settings.recurring != true) return false
        // A seen survey with no recorded presentation time may show.
        val lastPresentation = presentationTimesProvider.loadPresentationTimes()[surveyId] ?: return true
        // A null period counts as zero, so the survey may show again at once; 3600 s gives
        // 3,600,000 ms.
        val periodMillis = (settings.recurringPeriodSeconds ?: 0L) * 1000L
        // Exactly one period after the last presentation already counts as passed.
        return timestampProvider.currentTimeMillis() - lastPresentation >= periodMillis
    }
}
