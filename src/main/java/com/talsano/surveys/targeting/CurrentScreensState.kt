/*
 * The set of screen names currently shown, and the last screen, or null.
 */
package com.talsano.surveys.targeting

data class CurrentScreensState(val currentScreens: Set<String>, val lastScreen: String?)
