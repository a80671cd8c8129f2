package com.talsano.surveys.entities.survey.theme

import com.talsano.surveys.surveys.PresentationStyle
import java.io.Serializable

/**
 * The survey's look: its colours, the logo shown in the header, a PresentationStyle value, and
 * whether the "powered by" footer is left out.
 */
data class ThemeSettings(
    val colorScheme: MicroColorScheme,
    val logoUrl: String? = null,
    val presentationStyle: String = PresentationStyle.FULLSCREEN,
    val hideFooter: Boolean = false
) : Serializable
