/*
 * Fills recall tags in survey text with stored visitor traits or earlier answers. Each
 * RecallingTag's regex is applied in turn, and every match is resolved through the
 * PersistenceManager, falling back to text captured in the tag.
 */
package com.talsano.surveys

import com.talsano.surveys.utils.DateUtils

class TextRecallingManager internal constructor(
    private val persistenceManager: PersistenceManager
) {
    /**
     * Null, empty or whitespace-only input is returned as is, with no lookup.
     */
    fun replaceTags(input: String?): String? {
        if (input.isNullOrBlank()) {
            return input
        }

        var output = input
        for (tag in RecallingTag.values()) {
            output = output?.replace(tag.regex) { match ->
                replaceTag(match, tag)
            }
        }
        return output
    }

    private fun replaceTag(match: MatchResult, tag: RecallingTag): String {
        val fallback = match.groups[FALLBACK_GROUP]?.value ?: ""
        // A match with no attribute capture becomes its fallback, or empty text when no fallback
        // was captured.
        val attributeName = match.groups[ATTRIBUTE_GROUP]?.value ?: return fallback
        return when (tag) {
            RecallingTag.VISITOR ->
                persistenceManager.findUserTrait(attributeName)
                    ?.value
                    ?.takeIf { it.isNotBlank() }
                    ?.let { getFormattedTraitValue(it) }
                    ?: fallback
            // The attribute must parse as a Long answer id; a parse or lookup failure yields the
            // fallback. Non-null answers "A", null and "B" join to "A, B".
            RecallingTag.ANSWER ->
                runCatching { persistenceManager.findAnswer(attributeName.toLong()) }
                    .getOrNull()
                    ?.responses
                    ?.mapNotNull { it.answer }
                    ?.joinToString(ANSWER_SEPARATOR)
                    ?.takeIf { it.isNotBlank() }
                    ?: fallback
        }
    }

    private fun getFormattedTraitValue(traitValue: String): String {
        // An ISO zoned date-time shrinks to its date part when that part can be extracted.
        return if (DateUtils.isZonedDateTimeIsoString(traitValue)) {
            DateUtils.getDateOnlyPart(traitValue) ?: traitValue
        } else {
            traitValue
        }
    }

    private companion object {
        const val ANSWER_SEPARATOR = ", "
        const val ATTRIBUTE_GROUP = 1
        const val FALLBACK_GROUP = 2
    }
}
