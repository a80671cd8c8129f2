package com.talsano.surveys.utils

interface RandomGenerator {
    /**
     * Implementations must return values in [0.0, 100.0).
     */
    fun randomPercent(): Double // from 0.0 to 100.0, do not include 100.0
}
