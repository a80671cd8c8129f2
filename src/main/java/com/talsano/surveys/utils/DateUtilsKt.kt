/*
 * Shared date patterns and offset-length constants, plus an extension that formats a Date as an
 * ISO string. The extension formats in RFC 822 form and then inserts the colon into the offset,
 * which reverses the conversion DateUtils does when parsing.
 */
@file:JvmName("DateUtilsKt")

package com.talsano.surveys.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
    RFC 822 patterns; ISO offsets ("+hh:mm") are converted to and from the RFC form ("+hhmm").
 */
internal const val RFC_822_PATTERN_WITH_MILLIS: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
internal const val RFC_822_PATTERN_NO_MILLIS: String = "yyyy-MM-dd'T'HH:mm:ssZ"

internal const val DATE_ONLY_ISO_PATTERN: String = "yyyy-MM-dd"

/**
 * Length of an ISO offset tail ":mm"; used together with the RFC tail length of two digits.
 */
internal const val ISO_TIMEZONE_SUFFIX = 3
internal const val RFC_TIMEZONE_SUFFIX = 2

fun Date.toIsoString(timeZone: TimeZone = TimeZone.getDefault()): String {
    val dateFormat: SimpleDateFormat = SimpleDateFormat(RFC_822_PATTERN_NO_MILLIS, Locale.US).apply {
        this.timeZone =  timeZone
    }
    val rfcDate: String = dateFormat.format(this)
    // "+0530" becomes "+05:30"; UTC yields "+00:00", never "Z", and the output has no
    // milliseconds.
    return rfcDate.dropLast(RFC_TIMEZONE_SUFFIX) + ":" + rfcDate.takeLast(RFC_TIMEZONE_SUFFIX)
}
