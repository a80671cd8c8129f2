package com.talsano.surveys.utils.extensions

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.talsano.surveys.entities.survey.questions.SurveyPoint

/**
 * Blank covers whitespace only: "  " gives defaultValue.
 */
fun String?.ifNullOrBlank(defaultValue: String): String = if (isNullOrBlank()) defaultValue else this

/**
 * Only null or "" are replaced; "  " is kept.
 */
fun String?.ifNullOrEmpty(defaultValue: String): String = if (isNullOrEmpty()) defaultValue else this

/**
 * The survey point that the fragment's factory put in its arguments under key.
 */
inline fun <reified T : SurveyPoint> Fragment.requireSurveyPointArgument(key: String): T =
    requireArguments().getParcelable(key, T::class.java) ?: error("Missing survey point argument $key")

/**
 * Links are drawn in the same colour as the text.
 */
fun TextView.setHtmlTextColor(@ColorInt color: Int) {
    setTextColor(color)
    setLinkTextColor(color)
}

/**
 * Shows the text read as HTML; a blank text hides the view.
 */
fun TextView.setHtmlTextOrHide(text: String?) {
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    // trim() drops the blank lines that HTML paragraphs leave at the ends.
    setText(if (text.isNullOrBlank()) "" else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).trim())
}
