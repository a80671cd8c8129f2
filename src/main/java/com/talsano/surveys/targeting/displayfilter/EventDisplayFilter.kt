package com.talsano.surveys.targeting.displayfilter

import com.talsano.surveys.targeting.provider.ActiveEventProvider

/**
 * A survey tied to events shows once one of them is active; a survey tied to none is not held
 * back here.
 */
internal class EventDisplayFilter(
    private val events: List<String>,
    private val activeEventProvider: ActiveEventProvider
) : DisplayFilter {
    /**
     * Event names must match exactly; an active event not in events does not count.
     */
    override fun isSatisfied(): Boolean =
        events.isEmpty() || activeEventProvider.provideActiveEvents().any { it in events }
}
