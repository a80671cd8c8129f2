package com.talsano.surveys.targeting.provider

/**
 * Read by EventDisplayFilter at each check.
 */
interface ActiveEventProvider {
    /**
     * Names of the events the host app reported that can still trigger a survey.
     */
    fun provideActiveEvents(): Set<String>
}
