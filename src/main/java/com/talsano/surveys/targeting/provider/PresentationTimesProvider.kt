package com.talsano.surveys.targeting.provider

/**
 * A survey missing from the map has no recorded presentation.
 */
interface PresentationTimesProvider {
    /**
     * Time (ms) each survey id was last presented.
     */
    fun loadPresentationTimes(): Map<String, Long>
}
