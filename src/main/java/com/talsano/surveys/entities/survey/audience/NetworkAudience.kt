/*
 * Holds the audience targeting rules as they arrive with a survey. Each NetworkAudience lists
 * filters of the sealed NetworkAudienceFilter kinds, and NetworkAudienceMappers turns each kind
 * into its AudienceFilter counterpart. Because the base class is sealed, a when over the filter
 * kinds can be exhaustive.
 */
package com.talsano.surveys.entities.survey.audience

import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterAttribute
import com.talsano.surveys.targeting.ScreenOrientation
import java.io.Serializable

/**
 * An audience: its filters joined by relation.
 */
data class NetworkAudience(
    val id: Long,
    val relation: AudienceRelation,
    val filters: List<NetworkAudienceFilter> = emptyList()
) : Serializable

/**
 * One audience filter; exclude inverts it.
 */
sealed class NetworkAudienceFilter(val exclude: Boolean) : Serializable

class NetworkAudienceLocaleFilter(val values: List<String>, exclude: Boolean = false) : NetworkAudienceFilter(exclude)

class NetworkAudienceKnownUserFilter(val values: List<Boolean>, exclude: Boolean = false) : NetworkAudienceFilter(exclude)

class NetworkAudiencePlatformFilter(val values: List<String>, exclude: Boolean = false) : NetworkAudienceFilter(exclude)

/**
 * Unlike the other filters, this one carries its own relation for joining its trait attributes,
 * separate from the audience's relation.
 */
class NetworkAudienceUserFilter(
    val attributes: List<NetworkAudienceUserFilterAttribute>,
    val relation: AudienceRelation,
    exclude: Boolean = false
) : NetworkAudienceFilter(exclude)

class NetworkAudienceScreenOrientationFilter(
    val values: List<ScreenOrientation>,
    exclude: Boolean = false
) : NetworkAudienceFilter(exclude)
