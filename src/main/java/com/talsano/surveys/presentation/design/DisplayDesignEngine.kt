/*
 * Joins the theme lifecycle and the fragment factory into one engine type.
 */
package com.talsano.surveys.presentation.design

internal interface DisplayDesignEngine :
    DisplayDesignThemeLifecycle,
    DisplayDesignFactory
