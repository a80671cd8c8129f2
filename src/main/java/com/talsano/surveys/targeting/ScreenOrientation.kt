/*
 * The two orientations that an orientation audience filter compares with the current one.
 */
package com.talsano.surveys.targeting

enum class ScreenOrientation { PORTRAIT, LANDSCAPE }
