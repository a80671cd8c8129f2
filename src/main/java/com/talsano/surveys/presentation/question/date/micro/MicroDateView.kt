/*
 * Shows a date as three wheel pickers for day, month and year, and keeps the chosen date in a
 * Calendar that callers read back. applyColorScheme gives each wheel its adapter. setup then fills
 * the wheels from the Calendar and installs listeners that turn each wheel pick into a
 * Calendar.add. Month and year picks also rebuild the day wheel, because the month's length may
 * change. applyColorScheme must run before setup, since the wheels ignore data while they have no
 * adapter.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * If the current year is Y, the year wheel lists Y-80 through Y+20, which is 101 entries.
 */
private const val YEARS_BACK = 80
private const val YEARS_FORWARD = 20

internal class MicroDateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dayWheelView: MicroWheelPickerView
    private val monthWheelView: MicroWheelPickerView
    private val yearWheelView: MicroWheelPickerView

    private val wheelOverlayView: View
    /**
     * This scratch calendar only steps through the twelve months to format their names. Starting
     * on day 1 means each add lands on the first of the next month.
     */
    private val monthsCalendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2020)
        set(Calendar.MONTH, Calendar.JANUARY)
        set(Calendar.DAY_OF_MONTH, 1)
    }
    /**
     * "LLLL" gives the full stand-alone month name in the device locale.
     */
    private val monthDateFormatter = SimpleDateFormat("LLLL", Locale.getDefault())
    /**
     * The list index equals the Calendar.MONTH value (0 is January). Both setupMonthWheel and the
     * month listener depend on that.
     */
    private val currentMonths = (1..12).map {
        val month = monthDateFormatter.format(monthsCalendar.time)
        monthsCalendar.add(Calendar.MONTH, 1)
        month
    }

    /**
     * Holds the selected date and starts at the current moment. It changes only through setup and
     * the wheel listeners.
     */
    var calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        private set

    init {
        View.inflate(context, R.layout.view_micro_date, this).apply {
            dayWheelView = findViewById(R.id.view_micro_date_day_wheel)
            monthWheelView = findViewById(R.id.view_micro_date_month_wheel)
            yearWheelView = findViewById(R.id.view_micro_date_year_wheel)
            wheelOverlayView = findViewById(R.id.view_micro_date_overlay)
        }
    }

    /**
     * Tints the overlay and creates each wheel's adapter. setup depends on this, because
     * setWheelData and setNewValue do nothing while a wheel has no adapter.
     */
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        val overlayColor = ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.DatePickerOverlay.opacityValue)
        val overlayColorFilter: ColorFilter? =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(overlayColor, BlendModeCompat.SRC_IN)
        // SRC_IN keeps the drawable's shape but paints it in overlayColor.
        wheelOverlayView.background.colorFilter = overlayColorFilter

        dayWheelView.setupView(colorScheme)
        monthWheelView.setupView(colorScheme)
        yearWheelView.setupView(colorScheme)
    }

    fun setup(selectedDate: Date?) {
        // A null date leaves the calendar at its current value, which is today for a fresh view.
        selectedDate?.let { calendar.time = it }

        // Example: the calendar is on the 15th and the user picks "20", so DAY_OF_MONTH is added
        // by 5. Days stay within the month's range, so the day wheel needs no rebuild.
        setupDayWheel {
            calendar.updateCalendar(
                currentValue = calendar.get(Calendar.DAY_OF_MONTH),
                newValue = it.toInt(),
                chosenPart = Calendar.DAY_OF_MONTH
            )
        }

        setupMonthWheel {
            // Example: January 31 and the user picks February. The index is 1, so MONTH is added
            // by 1. Calendar.add pins the day to February 28 (or 29 in a leap year).
            val monthIndex = currentMonths.indexOfFirst { month -> it == month }
            calendar.updateCalendar(
                currentValue = calendar.get(Calendar.MONTH),
                newValue = monthIndex,
                chosenPart = Calendar.MONTH
            )
            // The new month can have a different length, and the day may have been pinned, so the
            // day wheel is refreshed.
            recalculateDaysCount()
        }

        setupYearWheel {
            calendar.updateCalendar(
                currentValue = calendar.get(Calendar.YEAR),
                newValue = it.toInt(),
                chosenPart = Calendar.YEAR
            )
            // Example: February 29 in a leap year and the user moves back one year. YEAR is added
            // by -1 and the day pins to February 28.
            recalculateDaysCount()
        }
    }

    private fun setupDayWheel(daysWheelChangeListener: (String) -> Unit) {
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH).let { lastDay ->
            val daysOfMonth = (1..lastDay).map { "$it" }

            dayWheelView.setWheelData(daysOfMonth)
            dayWheelView.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())
            dayWheelView.onValueChanged = { daysWheelChangeListener(it) }
        }
    }

    private fun setupMonthWheel(onValueChangeListener: (String) -> Unit) {
        monthWheelView.setWheelData(currentMonths)

        // The calendar's MONTH value indexes directly into the localized names.
        val selectedMonth = currentMonths[calendar.get(Calendar.MONTH)]
        monthWheelView.setNewValue(selectedMonth)

        monthWheelView.onValueChanged = { onValueChangeListener(it) }
    }

    private fun setupYearWheel(onValueChangeListener: (String) -> Unit) {
        // The range is built around today's year, not around the selected date.
        Calendar.getInstance().get(Calendar.YEAR).let { currentYear ->
            val years = (currentYear - YEARS_BACK..currentYear + YEARS_FORWARD).map { it.toString() }

            yearWheelView.setWheelData(years)
            yearWheelView.setNewValue(calendar.get(Calendar.YEAR).toString())
            yearWheelView.onValueChanged = { onValueChangeListener(it) }
        }
    }

    // Shifts the chosen field by the difference, so dependent fields roll over as Calendar.add does.
    private fun Calendar.updateCalendar(currentValue: Int, newValue: Int, chosenPart: Int) {
        add(chosenPart, newValue - currentValue)
    }

    /**
     * Lists 1 through the current month's last day and reselects the calendar's day. setNewValue
     * also syncs the wheel's snap position, so this programmatic change is not reported back as a
     * user pick.
     */
    private fun recalculateDaysCount() {
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH).let { newLastDay ->
            val newDaysOfMonth = (1..newLastDay).map { "$it" }
            dayWheelView.setWheelData(newDaysOfMonth)
            dayWheelView.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())
        }
    }
}
