/*
 * Produces random percentages in [0, 100) from Math.random.
 */
package com.talsano.surveys.utils

class MathRandomGenerator : RandomGenerator {
    override fun randomPercent(): Double = Math.random() * PERCENT_MAX
}
