/*
 * Checks the panel URL builder and the date helpers. Every occurrence of each placeholder is
 * replaced, including a repeated one. Zoned ISO date-times parse to epoch millis with or without a
 * fraction, and zoneless ones give null. The date part is cut only from ISO strings, and
 * formatting and unit differences work across zones.
 */
package com.talsano.surveys.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SurveyUtilsTest {

    @Test
    fun panelUrlGetsEveryPlaceholderFilled() {
        assertEquals(
            "https://panel.example/done?s=abc&r=r-1&again=abc",
            PanelAnswerUrlBuilder.build("https://panel.example/done?s={survey_id}&r={response_uuid}&again={survey_id}", "abc", "r-1")
        )
    }

    @Test
    fun isoDateTimesParseWithOrWithoutMillisAndFormatBack() {
        assertEquals(1577872800000L, DateUtils.fromIsoStringToMillis("2020-01-01T10:00:00Z"))
        // The +02:00 offset puts the instant 7,200,000 ms before the same wall time in UTC, and
        // the fraction adds 123 ms.
        assertEquals(1577865600123L, DateUtils.fromIsoStringToMillis("2020-01-01T10:00:00.123+02:00"))
        assertNull(DateUtils.fromIsoStringToMillis("2020-01-01T10:00:00"))
        assertTrue(DateUtils.isZonedDateTimeIsoString("2020-01-01T10:00:00-05:30"))
        assertFalse(DateUtils.isZonedDateTimeIsoString("2020-01-01"))
        assertEquals("2020-01-31", DateUtils.getDateOnlyPart("2020-01-31T23:59:00+02:00"))
        assertNull(DateUtils.getDateOnlyPart("31.01.2020"))
        assertEquals("2020-01-01T12:00:00+02:00", Date(1577872800000L).toIsoString(TimeZone.getTimeZone("GMT+2")))
        assertEquals(2L, DateUtils.differenceBetweenDates(Date(0), Date(2 * 3_600_000L + 5), TimeUnit.HOURS))
    }
}
