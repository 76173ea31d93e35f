/*
 * Receives a one-element list holding the tapped day, on each grid click.
 */
package com.welrolor.maintenance.calendar.listeners

import java.util.Calendar

/**
 * Told which day the user picked on the calendar built by CalendarBuilder.
 */
interface CalendarListener {
    fun onDatesSelected(calendars: List<Calendar>)
}
