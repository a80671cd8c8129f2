/*
 * The four packed ARGB colours of the micro theme.
 */
package com.talsano.surveys.entities.survey.theme

import androidx.annotation.ColorInt

data class MicroColorScheme(
    @ColorInt val background: Int,
    @ColorInt val question: Int,
    @ColorInt val answer: Int,
    @ColorInt val button: Int
) : ColorScheme()
