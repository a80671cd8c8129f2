/*
 * Checks a list of user-trait rules against the traits fetched once from the provider, combines
 * the rule results with AND or OR, and inverts the combined result when exclude is set.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.targeting.attributes.AudienceUserFilterAttribute
import com.talsano.surveys.targeting.provider.UserTraitsProvider

internal class UserTraitsAudienceFilter(
    private val attributes: List<AudienceUserFilterAttribute>,
    private val relation: AudienceRelation,
    private val exclude: Boolean,
    private val userTraitsProvider: UserTraitsProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val userTraits = userTraitsProvider.provideUserTraits()

        // An empty rule list returns true before exclude is applied, which also keeps reduce,
        // which throws on an empty list, from running.
        if (attributes.isEmpty()) {
            return true
        }

        return attributes
            .map { it.isSatisfiedBy(userTraits) }
            .reduce { acc, next ->
                when (relation) {
                    AudienceRelation.AND -> acc && next
                    AudienceRelation.OR -> acc || next
                }
            }
            .let { result ->
                if (exclude) {
                    !result
                } else {
                    result
                }
            }
    }
}
