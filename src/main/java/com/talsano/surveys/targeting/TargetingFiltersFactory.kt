/*
 * Turns a survey's network description into the runtime filters that decide whether the survey may
 * be shown. Display filters are built from the survey's screens, events, settings and id, with
 * each one getting the providers it reads at check time. Audience filters come from the audience's
 * filter list and are converted by type. Building the chance filter reads the chance store and may
 * write to it, so creating filters is not free of side effects.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.entities.survey.audience.NetworkAudience
import com.talsano.surveys.entities.survey.audience.NetworkAudienceKnownUserFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceLocaleFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudiencePlatformFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceScreenOrientationFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceUserFilter
import com.talsano.surveys.entities.survey.audience.toDomainModel
import com.talsano.surveys.helpers.LocaleProvider
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.storage.interfaces.SurveyChanceStore
import com.talsano.surveys.targeting.audience.AudienceFilter
import com.talsano.surveys.targeting.displayfilter.DisplayFilter
import com.talsano.surveys.targeting.displayfilter.EventDisplayFilter
import com.talsano.surveys.targeting.displayfilter.OneSurveyInSessionDisplayFilter
import com.talsano.surveys.targeting.displayfilter.RecurrenceDisplayFilter
import com.talsano.surveys.targeting.displayfilter.ScreenDisplayFilter
import com.talsano.surveys.targeting.displayfilter.SurveyChanceDisplayFilter
import com.talsano.surveys.targeting.provider.ActiveEventProvider
import com.talsano.surveys.targeting.provider.ActiveScreenProvider
import com.talsano.surveys.targeting.provider.PresentationStateProvider
import com.talsano.surveys.targeting.provider.PresentationTimesProvider
import com.talsano.surveys.targeting.provider.SeenSurveysProvider
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.utils.RandomGenerator
import com.talsano.surveys.utils.ScreenOrientationProvider
import com.talsano.surveys.utils.TimestampProvider

class TargetingFiltersFactory internal constructor(
    private val activeScreenProvider: ActiveScreenProvider,
    private val activeEventProvider: ActiveEventProvider,
    private val userTraitsProvider: UserTraitsProvider,
    private val seenSurveysProvider: SeenSurveysProvider,
    private val presentationTimesProvider: PresentationTimesProvider,
    private val localeProvider: LocaleProvider,
    private val screenOrientationProvider: ScreenOrientationProvider,
    private val presentationStateProvider: PresentationStateProvider,
    private val surveyChanceStore: SurveyChanceStore,
    private val randomGenerator: RandomGenerator,
    private val timestampProvider: TimestampProvider,
    private val logger: Logger
) {
    /**
     * Always returns five filters, in this order: screen, event, one-survey-in-session, recurrence
     * and chance. Each call also runs the chance lookup, so the first call for a survey id
     * persists a chance result.
     */
    fun createDisplayFilters(survey: NetworkSurvey): List<DisplayFilter> {
        return listOf(
            createScreenFilter(survey),
            createEventFilter(survey),
            createOneSurveyInSessionFilter(survey),
            createRecurrenceFilter(survey),
            createSurveyChanceFilter(survey)
        ).filterNotNull()
    }

    /**
     * A missing display delay is treated as 0 seconds, meaning no delay.
     */
    private fun createScreenFilter(survey: NetworkSurvey) = ScreenDisplayFilter(
        survey.screens,
        survey.settings.displayDelaySeconds ?: 0,
        activeScreenProvider,
        timestampProvider,
    )

    private fun createEventFilter(survey: NetworkSurvey) =
        EventDisplayFilter(survey.events, activeEventProvider)

    /**
     * Only an explicit true for displayNotEngaged passes true; both null and false pass false.
     */
    private fun createOneSurveyInSessionFilter(survey: NetworkSurvey) =
        OneSurveyInSessionDisplayFilter(
            survey.settings.displayNotEngaged == true,
            presentationStateProvider = presentationStateProvider
        )

    private fun createRecurrenceFilter(survey: NetworkSurvey) =
        RecurrenceDisplayFilter(
            survey.id,
            survey.settings,
            seenSurveysProvider,
            presentationTimesProvider,
            timestampProvider,
        )

    /**
     * The chance roll for a survey is made at most once and then reused. For example, on the first
     * call for a given id the store has nothing, so a random percent is drawn and combined with
     * settings.percentage, and the result is saved. Later calls find that stored result and skip
     * the draw. The survey therefore stays consistently in or out of the chance group instead of
     * being re-rolled every time filters are rebuilt.
     */
    private fun createSurveyChanceFilter(survey: NetworkSurvey) : SurveyChanceDisplayFilter {
        val storedResult = surveyChanceStore.findChanceResult(survey.id)
        val result = storedResult
            ?: SurveyChanceResult.fromPercentage(randomGenerator.randomPercent(), survey.settings.percentage)

        // Only a fresh draw is saved; a result that was loaded from the store is not written back.
        if (storedResult == null) {
            surveyChanceStore.saveChanceResult(survey.id, result)
        }

        return SurveyChanceDisplayFilter(
            survey.id,
            survey.settings.percentage,
            result,
            logger
        )
    }

    /**
     * Converts audience filters in fixed type groups: locale, known-user, platform, user and
     * screen-orientation. The original order is kept only within each group, so a user filter
     * listed before a locale filter still ends up after it. Entries of any other subtype are not
     * converted. An empty filter list yields an empty result.
     */
    fun createAudienceFilters(audience: NetworkAudience): List<AudienceFilter> {
        val filters: MutableList<AudienceFilter> = mutableListOf()
        filters.addAll(
            audience.filters.filterIsInstance<NetworkAudienceLocaleFilter>()
                .map { it.toDomainModel(localeProvider) }
        )
        filters.addAll(
            audience.filters.filterIsInstance<NetworkAudienceKnownUserFilter>()
                .map { it.toDomainModel(userTraitsProvider) },
        )
        filters.addAll(
            audience.filters.filterIsInstance<NetworkAudiencePlatformFilter>()
                .map { it.toDomainModel() },
        )
        filters.addAll(
            audience.filters.filterIsInstance<NetworkAudienceUserFilter>()
                .map { it.toDomainModel(userTraitsProvider, timestampProvider) },
        )
        filters.addAll(
            audience.filters.filterIsInstance<NetworkAudienceScreenOrientationFilter>()
                .map { it.toDomainModel(screenOrientationProvider) },
        )
        return filters
    }
}
