/*
 * Sets or resets the theme that fragment creation depends on.
 */
package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.theme.ThemeType

internal interface DisplayDesignThemeLifecycle {
    fun clearTheme()
    fun setTheme(themeType: ThemeType)
}
