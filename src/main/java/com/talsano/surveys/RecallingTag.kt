package com.talsano.surveys

/**
 * Tags recalled into survey texts: {{visitor.KEY}} gives the user trait KEY, {{answer.ID}} the
 * answers to survey point ID, and "|fallback" before the closing braces gives the text used when
 * there is none. Group 1 is the attribute, group 2 the fallback.
 */
internal enum class RecallingTag(val regex: Regex) {
    VISITOR(tagRegex("visitor")),
    ANSWER(tagRegex("answer"))
}

/**
 * For example, "{{ visitor.city | none }}" gives "city" and " none " (the spaces are kept).
 * Without "|", group 2 is null. Attributes cannot contain spaces, "|" or "}".
 */
private fun tagRegex(name: String) = Regex("""\{\{\s*$name\.([^\s|}]+)\s*(?:\|([^}]*))?\}\}""")
