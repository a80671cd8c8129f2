/*
 * Supplies the current Locale; the locale audience filter is built with one.
 */
package com.talsano.surveys.helpers

import java.util.Locale

interface LocaleProvider {
    fun getCurrentLocale(): Locale
}
