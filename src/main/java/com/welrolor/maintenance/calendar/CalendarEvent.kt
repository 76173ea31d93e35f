package com.welrolor.maintenance.calendar

import androidx.annotation.DrawableRes
import java.util.Calendar

/**
 * One marked day of the jobs calendar: the day (calendar) and the dot drawn under it (drawable).
 */
class CalendarEvent(val calendar: Calendar, @DrawableRes val drawable: Int)
