package com.talsano.surveys.targeting.displayfilter

/**
 * One condition a survey must meet, right now, to be displayed.
 */
interface DisplayFilter {
    /**
     * Computed at each call, so the result can change between calls.
     */
    fun isSatisfied(): Boolean
}
