/*
 * A theme kind, MICRO by default, with optional settings.
 */
package com.talsano.surveys.entities.survey.theme

import java.io.Serializable

data class SurveyTheme(
    val type: ThemeType = ThemeType.MICRO,
    val settings: ThemeSettings? = null
) : Serializable
