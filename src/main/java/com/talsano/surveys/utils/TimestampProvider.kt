package com.talsano.surveys.utils

/**
 * Provides the current time in milliseconds.
 */
interface TimestampProvider {
    /**
     * @return Current time in milliseconds.
     */
    fun currentTimeMillis(): Long
}
