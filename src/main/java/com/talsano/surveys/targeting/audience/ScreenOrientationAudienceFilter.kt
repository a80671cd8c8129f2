/*
 * Passes when the current orientation is in values, and when exclude is set passes when it is not:
 * values [LANDSCAPE] with exclude true gives false != true, so it passes in portrait.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.targeting.ScreenOrientation
import com.talsano.surveys.utils.ScreenOrientationProvider

internal class ScreenOrientationAudienceFilter(
    private val values: List<ScreenOrientation>,
    private val exclude: Boolean,
    private val screenOrientationProvider: ScreenOrientationProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean =
        values.contains(screenOrientationProvider.getCurrentOrientation()) != exclude
}
