/*
 * Assembles a dialog with no title bar. Its header arrows move one shared Calendar, pinned to the
 * 1st of the shown month, back or forward, and its seven-column grid draws that month through
 * MonthAdapter. primaryColor is read once in build(). Events, mode and accentColor are read again
 * whenever a cell is drawn or clicked, so setters still take effect after build(). MonthAdapter
 * turns grid positions into days from the weekday of the 1st. Each tap on a real day goes to
 * CalendarListener, and the dialog closes in mode 1.
 */
package com.welrolor.maintenance.calendar.builder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.welrolor.maintenance.R
import com.welrolor.maintenance.calendar.CalendarEvent
import com.welrolor.maintenance.calendar.listeners.CalendarListener
import com.welrolor.maintenance.materialCalenderView.extensions.CalendarGridView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Builds the month calendar dialog of the jobs screen: a month grid with prev/next arrows, a dot
 * under each day that has an event, and the picked day reported to the listener.
 */
class CalendarBuilder(private val context: Context, private val listener: CalendarListener) {

    /**
     * Copied when set, so later changes to the caller's list do not reach the dialog; getView
     * reads this copy each time a cell is drawn.
     */
    private var events: List<CalendarEvent> = emptyList()
    /**
     * Read on every click; any value other than 1 keeps the dialog open after the day is reported.
     */
    private var mode = 1
    @ColorRes
    private var primaryColor = R.color.colorPrimary
    @ColorRes
    private var accentColor = R.color.colorAccent

    fun setEvents(events: List<CalendarEvent>) {
        this.events = ArrayList(events)
    }

    /**
     * Mode 1 picks one day: the dialog reports it and closes.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setPrimaryColor(@ColorRes color: Int) {
        primaryColor = color
    }

    fun setAccentColor(@ColorRes color: Int) {
        accentColor = color
    }

    fun build(): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val month = Calendar.getInstance()
        // Pinning the 1st makes DAY_OF_WEEK give the weekday the month starts on, which
        // MonthAdapter uses to count its leading blanks.
        month.set(Calendar.DAY_OF_MONTH, 1)

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.setBackgroundColor(ContextCompat.getColor(context, primaryColor))
        val previous = headerText("<")
        val title = headerText("")
        val next = headerText(">")
        header.addView(previous, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        header.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(header)

        val weekDays = LinearLayout(context)
        for (name in arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")) {
            val label = TextView(context)
            label.text = name
            label.gravity = Gravity.CENTER
            // Zero width with weight 1 gives each label an equal seventh of the row, so the labels
            // line up with the seven grid columns.
            weekDays.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(weekDays)

        val grid = CalendarGridView(context)
        grid.numColumns = 7
        val adapter = MonthAdapter(month)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ ->
            val day = adapter.dayAt(position) ?: return@setOnItemClickListener
            // The listener always receives a list with exactly one day.
            listener.onDatesSelected(listOf(day))
            if (mode == 1) {
                dialog.dismiss()
            }
        }
        root.addView(grid)

        // Used by the first display and by both arrows: the adapter reads the same month object,
        // so a refresh is all that is needed after it changes.
        val showMonth = {
            title.text = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.time)
            adapter.notifyDataSetChanged()
        }
        previous.setOnClickListener {
            month.add(Calendar.MONTH, -1)
            showMonth()
        }
        next.setOnClickListener {
            month.add(Calendar.MONTH, 1)
            showMonth()
        }
        // Fills the title and grid once before the dialog is shown.
        showMonth()

        dialog.setContentView(root)
        // Runs after setContentView, so the window spans the screen width instead of wrapping its
        // content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    private fun headerText(text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.textSize = 18f
        // Padding is in pixels, while the text size set above is in sp.
        view.setPadding(24, 24, 24, 24)
        return view
    }

    /**
     * Compares only the year and the day of the year, so the time of day that month and
     * Calendar.getInstance() carry does not matter.
     */
    private fun sameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * The cells of the shown month: blanks up to its first weekday, then one cell per day.
     */
    private inner class MonthAdapter(private val month: Calendar) : BaseAdapter() {

        // Example: a month starting on a Wednesday gives 4 minus 1, so three blank cells come
        // before day 1.
        private fun offset(): Int = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

        fun dayAt(position: Int): Calendar? {
            // In that example, positions 0 to 2 give values below 1, and position 3 gives day 1.
            val dayOfMonth = position - offset() + 1
            if (dayOfMonth < 1) return null
            // The clone keeps setting the day from moving the shown month.
            val day = month.clone() as Calendar
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            return day
        }

        // Blanks plus days, e.g. 3 + 31 = 34 cells, so the last row can be short.
        override fun getCount(): Int = offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH)

        override fun getItem(position: Int): Any? = dayAt(position)

        override fun getItemId(position: Int): Long = position.toLong()

        // Blank cells are disabled, so the grid does not treat them as clickable.
        override fun isEnabled(position: Int): Boolean = dayAt(position) != null

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER_HORIZONTAL
            cell.setPadding(0, 12, 0, 12)
            val number = TextView(context)
            number.gravity = Gravity.CENTER
            val dot = ImageView(context)
            cell.addView(number)
            cell.addView(dot, LinearLayout.LayoutParams(16, 16))
            // Blank cells keep an empty number and no dot.
            val day = dayAt(position) ?: return cell
            number.text = day.get(Calendar.DAY_OF_MONTH).toString()
            // Today's number is drawn in the accent colour.
            if (sameDay(day, Calendar.getInstance())) {
                number.setTextColor(ContextCompat.getColor(context, accentColor))
            }
            // When several events fall on the same day, the last one in the list supplies the dot.
            val event = events.lastOrNull { sameDay(it.calendar, day) }
            if (event != null) {
                dot.setImageResource(event.drawable)
            }
            return cell
        }
    }
}
