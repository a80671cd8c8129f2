/*
 * Upper bound of the percent range returned by random generators.
 */
@file:JvmName("RandomGeneratorKt")

package com.talsano.surveys.utils

internal const val PERCENT_MAX = 100.0
