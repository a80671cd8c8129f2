package com.talsano.surveys.entities.survey.theme

import java.io.Serializable

/**
 * Base of the colour set of each theme.
 */
abstract class ColorScheme : Serializable
