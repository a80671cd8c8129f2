/*
 * Passes when the configured platforms include "android"; comparing with != exclude flips the
 * result when exclude is set.
 */
package com.talsano.surveys.targeting.audience

private const val ANDROID_PLATFORM = "android"

internal class PlatformAudienceFilter(
    private val values: List<String>,
    private val exclude: Boolean
) : AudienceFilter {
    override fun isSatisfied(): Boolean = values.contains(ANDROID_PLATFORM) != exclude
}
