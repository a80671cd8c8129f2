/*
 * Tests whether the user is known, meaning some trait keyed "user_id" has a non-null value; that
 * boolean must equal the first configured value, and exclude inverts the outcome.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.targeting.provider.UserTraitsProvider

internal class KnownUserAudienceFilter(
    private val values: List<Boolean>,
    private val exclude: Boolean,
    private val userTraitsProvider: UserTraitsProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean = userTraitsProvider.provideUserTraits()
        .any { it.key == "user_id" && it.value != null }
        .equals(values[0]).let { result ->
            if (exclude) {
                !result
            } else {
                result
            }
        }
}
