package com.talsano.surveys.targeting.audience

/**
 * Lowercase platform name compared against targeting values.
 */
private const val ANDROID_PLATFORM = "android"
