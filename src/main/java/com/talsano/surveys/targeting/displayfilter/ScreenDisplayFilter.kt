package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.targeting.provider.ActiveScreenProvider
import com.talsano.surveys.utils.TimestampProvider

/**
 * A survey tied to screens shows once one of them has been active for the display delay; a survey
 * tied to none is not held back here.
 */
internal class ScreenDisplayFilter(
    private val screens: List<String>,
    private val displayDelaySeconds: Int,
    private val activeScreenProvider: ActiveScreenProvider,
    private val timestampProvider: TimestampProvider
) : DisplayFilter {
    override fun isSatisfied(): Boolean {
        if (screens.isEmpty()) return true
        val now = timestampProvider.currentTimeMillis()
        return activeScreenProvider.provideActiveScreens().any {
            // Multiplying by 1000L makes the sum a Long, so large delays cannot overflow Int; 5 s
            // gives 5,000 ms, and a delay of 0 lets the screen count at once.
            it.name in screens && now - it.activatedAtMillis >= displayDelaySeconds * 1000L
        }
    }
}
