package com.talsano.surveys.targeting

/**
 * A screen the user is on, and since when (ms).
 */
data class ActiveScreen(val name: String, val activatedAtMillis: Long)
