/*
 * Combines the filters' results with AND or OR; map runs every filter before combining, and an
 * audience without filters counts as satisfied.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.entities.survey.audience.AudienceRelation

class Audience(
    val id: Long,
    val relation: AudienceRelation,
    val filters: List<AudienceFilter>
) {
    fun isSatisfied(): Boolean = filters
        .map { it.isSatisfied() }
        .reduceOrNull { acc, next ->
            when (relation) {
                AudienceRelation.AND -> acc && next
                AudienceRelation.OR -> acc || next
            }
        } ?: true
}
