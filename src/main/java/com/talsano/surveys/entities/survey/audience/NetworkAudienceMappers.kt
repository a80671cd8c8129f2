/*
 * Converts the network audience filters into targeting AudienceFilter objects, handing each the
 * provider it reads from. Every converter passes values and exclude through unchanged. The user
 * filter also converts each of its attributes.
 */
package com.talsano.surveys.entities.survey.audience

import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterBooleanAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterDateTimeAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterNumberAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterStringAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterTimeIntervalAttribute
import com.talsano.surveys.helpers.LocaleProvider
import com.talsano.surveys.targeting.attributes.AudienceUserFilterBooleanAttribute
import com.talsano.surveys.targeting.attributes.AudienceUserFilterDateTimeAttribute
import com.talsano.surveys.targeting.attributes.AudienceUserFilterNumberAttribute
import com.talsano.surveys.targeting.attributes.AudienceUserFilterStringAttribute
import com.talsano.surveys.targeting.attributes.AudienceUserFilterTimeIntervalAttribute
import com.talsano.surveys.targeting.audience.AudienceFilter
import com.talsano.surveys.targeting.audience.KnownUserAudienceFilter
import com.talsano.surveys.targeting.audience.LocaleAudienceFilter
import com.talsano.surveys.targeting.audience.PlatformAudienceFilter
import com.talsano.surveys.targeting.audience.ScreenOrientationAudienceFilter
import com.talsano.surveys.targeting.audience.UserTraitsAudienceFilter
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.utils.ScreenOrientationProvider
import com.talsano.surveys.utils.TimestampProvider

/**
 * Locale matching needs the current locale, so this filter takes the LocaleProvider.
 */
internal fun NetworkAudienceLocaleFilter.toDomainModel(localeProvider: LocaleProvider): AudienceFilter =
    LocaleAudienceFilter(values, exclude, localeProvider)

/**
 * Known-user state comes from the same UserTraitsProvider that the user-trait filter reads.
 */
internal fun NetworkAudienceKnownUserFilter.toDomainModel(userTraitsProvider: UserTraitsProvider): AudienceFilter =
    KnownUserAudienceFilter(values, exclude, userTraitsProvider)

/**
 * Needs no provider: only the values and the exclude flag are passed.
 */
internal fun NetworkAudiencePlatformFilter.toDomainModel(): AudienceFilter =
    PlatformAudienceFilter(values, exclude)

/**
 * Builds a UserTraitsAudienceFilter from the converted attributes, this filter's own relation,
 * exclude and the traits provider.
 */
internal fun NetworkAudienceUserFilter.toDomainModel(
    userTraitsProvider: UserTraitsProvider,
    timestampProvider: TimestampProvider
): AudienceFilter = UserTraitsAudienceFilter(
    attributes.map {
        // The when is the value of the lambda, so it must cover every sealed attribute class; a
        // new attribute kind won't compile until it gets a branch here. Only the time-interval
        // attribute receives the TimestampProvider. The boolean attribute takes no values.
        when (it) {
            is NetworkAudienceUserFilterBooleanAttribute -> AudienceUserFilterBooleanAttribute(it.name, it.operator)
            is NetworkAudienceUserFilterDateTimeAttribute -> AudienceUserFilterDateTimeAttribute(it.name, it.operator, it.values)
            is NetworkAudienceUserFilterNumberAttribute -> AudienceUserFilterNumberAttribute(it.name, it.operator, it.values)
            is NetworkAudienceUserFilterStringAttribute -> AudienceUserFilterStringAttribute(it.name, it.operator, it.values)
            is NetworkAudienceUserFilterTimeIntervalAttribute ->
                AudienceUserFilterTimeIntervalAttribute(it.name, it.operator, it.values, timestampProvider)
        }
    },
    relation,
    exclude,
    userTraitsProvider
)

/**
 * Orientation is read through ScreenOrientationProvider.
 */
internal fun NetworkAudienceScreenOrientationFilter.toDomainModel(
    screenOrientationProvider: ScreenOrientationProvider
): AudienceFilter = ScreenOrientationAudienceFilter(values, exclude, screenOrientationProvider)
