/*
 * Passes when the current locale matches any configured value, either by language code such as
 * "en" or by English language name such as "English"; exclude inverts the result.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.helpers.LocaleProvider
import java.util.Locale

internal class LocaleAudienceFilter(
    private val values: List<String>,
    private val exclude: Boolean,
    private val localeProvider: LocaleProvider
) : AudienceFilter {
    override fun isSatisfied(): Boolean {
        val locale = localeProvider.getCurrentLocale()
        val isSatisfied = values.any { locale.language == it || locale.getDisplayLanguage(Locale.ENGLISH) == it }
        return if (exclude) {
            !isSatisfied
        } else {
            isSatisfied
        }
    }
}
