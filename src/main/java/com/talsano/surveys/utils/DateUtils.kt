/*
 * Date helpers that parse ISO-8601 zoned timestamps into epoch millis, pull the date part out of a
 * timestamp, and measure gaps between dates. Parsing rewrites the ISO offset into the RFC 822 form
 * that SimpleDateFormat understands, then tries the pattern with milliseconds before the one
 * without. All parsing runs in UTC, and parse failures come back as null rather than exceptions.
 */
package com.talsano.surveys.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

    @JvmStatic
    fun differenceBetweenDates(oldDate: Date, newDate: Date, timeUnit: TimeUnit): Long {
        // TimeUnit.convert truncates, so a 90-minute gap asked for in HOURS gives 1; the result is
        // negative when newDate is earlier.
        return timeUnit.convert(newDate.time - oldDate.time, TimeUnit.MILLISECONDS)
    }

    internal fun fromIsoStringToMillis(dateTimeIso: String): Long? {
        // ISO offset "+hh:mm" is turned into the RFC 822 form "+hhmm"
        val withTZFormat = dateTimeIso.replace("Z", "+00:00")
        // Example: "2021-03-04T10:20:30Z" becomes "...+00:00", then dropping three chars and
        // appending the last two gives "...+0000".
        val rfcCompliant = withTZFormat.dropLast(ISO_TIMEZONE_SUFFIX) + withTZFormat.takeLast(RFC_TIMEZONE_SUFFIX)

        // The millisecond pattern goes first; a string without fractional seconds fails it and
        // falls through to the next format.
        SimpleDateFormat(RFC_822_PATTERN_WITH_MILLIS, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.tryParseToMillis(rfcCompliant)?.let { return it }

        SimpleDateFormat(RFC_822_PATTERN_NO_MILLIS, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.tryParseToMillis(rfcCompliant)?.let { return it }

        return null
    }

    private fun SimpleDateFormat.tryParseToMillis(input: String): Long? {
        return try {
            parse(input)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * True exactly when either RFC pattern accepts the normalised string.
     */
    internal fun isZonedDateTimeIsoString(value: String): Boolean {
        return fromIsoStringToMillis(value) != null
    }

    internal fun getDateOnlyPart(inputDate: String): String? {
        return try {
            val dateFormat: SimpleDateFormat = SimpleDateFormat(DATE_ONLY_ISO_PATTERN, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // parse(String) may stop before the end of the text, so "2021-03-04T10:20:30Z" still
            // yields the date "2021-03-04".
            val date = dateFormat.parse(inputDate) ?: return null
            // Formatting in UTC again gives back only the yyyy-MM-dd part.
            dateFormat.format(date)
        } catch (e: ParseException) {
            null
        }
    }
}
