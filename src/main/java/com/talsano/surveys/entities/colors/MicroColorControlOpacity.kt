package com.talsano.surveys.entities.colors

/**
 * Opacity applied to a scheme colour for each control state of the micro theme.
 */
enum class MicroColorControlOpacity(val opacityValue: Float) {
    /**
     * The values are alpha fractions from 0 to 1. For example, 0.1f keeps a tenth of the colour's
     * opacity.
     */
    AnswerBackground(0.1f),
    ButtonDisabled(0.6f),
    ButtonTextDisabled(0.85f),
    Divider(0.15f),
    OutlinedButtonBorderDisabled(0.3f),
    OutlinedButtonTextDisabled(0.4f),
    Pressed(0.2f),
    DatePickerOverlay(0.1f)
}
