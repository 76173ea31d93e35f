/*
 * Drives a schedule form's frequency spinner. When Immediate, Daily, Weekly, Monthly, Quarterly,
 * Bi-Annual or Annual is chosen, it clears the entered values, shows the layouts for that
 * frequency, locks the period spinner to a matching index and attaches date and spinner listeners.
 * The choice is written into the Ref.ObjectRef holders passed in by the fragment (frequencyType,
 * frequencyId, weekdayId), and the fragment reads them later. Monthly and Quarterly date fields
 * use the nested classes below, which open a DatePickerDialog, write a day/month/year string and
 * clear it when the fragment's isStartAfterEnd check returns true. Daily, Weekly, Bi-Annual and
 * Annual use listeners taken from the pickers object.
 */
package com.welrolor.maintenance.schedule

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.LookUpItem
import com.welrolor.maintenance.model.MonthList2
import com.welrolor.maintenance.model.ScheduleModel
import com.welrolor.maintenance.model.WeekList
import com.welrolor.maintenance.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * All views and holders it changes arrive through the constructor, and the nested listeners reach
 * them through their reference back to this object. frequencyItems is indexed by the spinner
 * position, so it must list items in the same order as the spinner's adapter. isEditing controls
 * whether a selection puts today's date into the start field.
 */
class FrequencySelectionListener(
    internal val fragment: ScheduleFragment,
    internal val firstInput: EditText,
    internal val secondInput: EditText,
    internal val startDateView: TextView,
    internal val endDateView: TextView,
    internal val endDateLabel: TextView,
    internal val frequencyItems: MutableList<LookUpItem>,
    internal val dateFieldOne: EditText,
    internal val dateFieldTwo: EditText,
    internal val immediateField: EditText,
    internal val dateFieldFour: EditText,
    internal val immediateLayout: LinearLayout,
    internal val annualStartLayout: RelativeLayout,
    internal val annualEndLayout: LinearLayout,
    internal val monthlyLayout: LinearLayout,
    internal val extraLayout: RelativeLayout,
    internal val weeklyLayout: RelativeLayout,
    internal val frequencyDetailsLayout: LinearLayout,
    internal val frequencyType: Ref.ObjectRef<String>,
    internal val immediateText: String,
    internal val frequencyId: Ref.ObjectRef<Any?>,
    internal val periodSpinner: Spinner,
    internal val weekdaySpinner: Spinner,
    internal val weekdayItems: MutableList<WeekList>,
    internal val weekdayId: Ref.ObjectRef<Any?>,
    internal val monthSpinner: Spinner,
    internal val monthItems: MutableList<MonthList2>,
    internal val monthId: Ref.ObjectRef<Any?>,
    internal val isEditing: Boolean
) : OnItemSelectedListener {
    /**
     * The fragment's date and month pickers, bound to this form's date fields.
     */
    private val pickers = fragment.FrequencySelectionListener(monthItems, ScheduleModel(), startDateView, endDateView, endDateLabel)

    /**
     * First resets the shared inputs so values from a previous frequency do not carry over. Then
     * it takes one branch by comparing lookUpValue to a fixed name. The comparison is exact and
     * case-sensitive, so any other value changes no layout and no holder, and only the reset and
     * the start-date step at the end run.
     */
    @SuppressLint("NewApi", "SetTextI18n")
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragment.scheduleViewModel.selectFrequency(position)
        firstInput.setText("")
        secondInput.setText("")
        startDateView.text = ""
        endDateView.text = ""
        endDateLabel.visibility = View.GONE
        // Each of the seven branches below calls this again with true, so it stays false only when
        // the value matches none of them.
        fragment.onLoadingChanged(false)
        // Immediate needs no date range, so the four date fields stop taking clicks and only the
        // immediate layout stays visible.
        if (frequencyItems[position].lookUpValue == "Immediate") {
            fragment.onLoadingChanged(true)
            dateFieldOne.isClickable = false;
            dateFieldTwo.isClickable = false;
            immediateField.isClickable = false;
            dateFieldFour.isClickable = false;

                // Unlike the other branches, this also hides extraLayout and
                // frequencyDetailsLayout, which removes the period, weekday and month controls
                // from view.
                immediateLayout.visibility = View.VISIBLE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                extraLayout.visibility = View.GONE
                weeklyLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.GONE
                frequencyType.element = "Immediate"
                // immediateText comes from the constructor and fills the now read-only field in
                // place of a chosen date.
                immediateField.setText(immediateText)

        } else if (frequencyItems[position].lookUpValue.equals("Daily")) {
                fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                weeklyLayout.visibility = View.GONE
                frequencyType.element = "Daily"
                // This branch already matched "Daily", so the holder receives the lookup item's
                // id. The other branches fill this holder the same way for their own frequency.
                frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Daily") frequencyItems[position].id else 0
                // Each frequency drives the period spinner to a fixed index: Daily 0, Weekly 1,
                // Monthly 2, Quarterly 3, Bi-Annual 4, Annual 5. The spinner is then disabled so
                // the user cannot change the period apart from the frequency.
                periodSpinner.setSelection(0)
                periodSpinner.isEnabled = false
                // Replaces any click listener that an earlier selection put on these two date
                // views, so only the current frequency's pickers respond.
                startDateView.setOnClickListener(pickers.StartDateClickListener())
                endDateView.setOnClickListener(pickers.EndDatePressListener())


        } else if (frequencyItems[position].lookUpValue.equals("Weekly")) {
            fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                weeklyLayout.visibility = View.VISIBLE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE

                // Weekly takes its start and end listeners from a different pair on the pickers
                // object than Daily does.
                startDateView.setOnClickListener(pickers.StartDateSelectListener())

                endDateView.setOnClickListener(pickers.EndDateSelectListener())
                frequencyType.element = "Weekly"
                frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Weekly"
                    ) frequencyItems[position].id else 0

                // Index 1 is the weekly entry in the period spinner's fixed order.
                periodSpinner.setSelection(1)
                periodSpinner.isEnabled = false

                // Attached only when Weekly is chosen, so weekdayId is updated only after the
                // weekly layout has been shown at least once.
                weekdaySpinner.onItemSelectedListener = WeekdaySelectionListener(this)

        } else if (frequencyItems[position].lookUpValue.equals("Monthly")) {
            fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                weeklyLayout.visibility = View.GONE
                monthlyLayout.visibility = View.VISIBLE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE

                frequencyType.element = "Monthly"
                frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Monthly") frequencyItems[position].id else 0
                // Index 2 is the monthly entry in the period spinner's fixed order.
                periodSpinner.setSelection(2)
                periodSpinner.isEnabled = false
                // Monthly uses the nested picker classes in this file instead of the pickers
                // object.
                startDateView.setOnClickListener(MonthlyStartDateClickListener(this))
                endDateView.setOnClickListener(MonthlyEndDateClickListener(this))

        } else if (frequencyItems[position].lookUpValue.equals("Quarterly")) {
            fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                weeklyLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                frequencyType.element = "Quarterly"
                frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Quarterly") frequencyItems[position].id else 0
                // Index 3 is the quarterly entry in the period spinner's fixed order.
                periodSpinner.setSelection(3)
                periodSpinner.isEnabled = false
                // Quarterly also uses nested classes from this file. Their behaviour matches the
                // monthly pair: picks start from today, with the same formatting and order check.
                startDateView.setOnClickListener(QuarterlyStartDateClickListener(this))
                endDateView.setOnClickListener(QuarterlyEndDateClickListener(this))

        } else if (frequencyItems[position].lookUpValue.equals("Bi-Annual")) {
            fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                weeklyLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                annualStartLayout.visibility = View.GONE
                annualEndLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE
                frequencyType.element = "Bi-Annual"
                frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Bi-Annual") frequencyItems[position].id else 0
                // Index 4 is the bi-annual entry in the period spinner's fixed order.
                periodSpinner.setSelection(4)
                periodSpinner.isEnabled = false
                // Bi-Annual uses a third pair of listeners from the pickers object.
                startDateView.setOnClickListener(pickers.StartDateTapListener())
                endDateView.setOnClickListener(pickers.EndDateClickListener())

        } else if (frequencyItems[position].lookUpValue.equals("Annual")) {
            fragment.onLoadingChanged(true)
                immediateLayout.visibility = View.GONE
                frequencyDetailsLayout.visibility = View.VISIBLE
                weeklyLayout.visibility = View.GONE
                monthlyLayout.visibility = View.GONE

                // Only Annual shows both annual layouts. Every other branch hides them.
                annualStartLayout.visibility = View.VISIBLE
                annualEndLayout.visibility = View.VISIBLE
                monthlyLayout.visibility = View.GONE
            // Index 5 is the annual entry in the period spinner's fixed order.
            periodSpinner.setSelection(5)
            periodSpinner.isEnabled = false
            frequencyType.element = "Annual"
            frequencyId.element =
                    if (frequencyItems[position].lookUpValue == "Annual") frequencyItems[position].id else 0

            startDateView.setOnClickListener(pickers.StartDatePressListener())
            endDateView.setOnClickListener(pickers.EndDateTapListener())
            // The month spinner gets its listener only in this branch, so month selections are
            // handled only after Annual has been chosen.
            monthSpinner.onItemSelectedListener = pickers.MonthSelectionListener()
        }

        // A new schedule starts today by default
        if (!isEditing) {
            // Runs after every branch, including an unmatched value. When editing, the start date
            // stays blank from the reset above until the user picks one.
            startDateView.text =
                SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().time)
        }
    }

    /**
     * Leaves all holders and layouts as the last selection set them.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}


    /**
     * Copies the chosen weekday's ID into the shared weekdayId holder. Only the seven English day
     * names are matched. Any other lookupValue leaves the holder with its previous value.
     */
    class WeekdaySelectionListener(internal val listener: FrequencySelectionListener) :
        OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Each day-name branch stores the same field, ID, from the selected entry. The name
            // check only limits which entries can set the holder.
            if (listener.weekdayItems[position].lookupValue.equals("Sunday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Monday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Tuesday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Wednesday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Thursday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Friday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            } else if (listener.weekdayItems[position].lookupValue.equals("Saturday")) {
                listener.weekdayId.element = listener.weekdayItems[position].ID
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Opens the start-date picker for the Monthly frequency. The result is written by the nested
     * set-listener, which holds this object to reach the form.
     */
    internal class MonthlyStartDateClickListener(internal val listener: FrequencySelectionListener) :
        View.OnClickListener {
        override fun onClick(click: View?) {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            // The dialog opens on today's year, month and day, read from a fresh Calendar on each
            // click.
            val dpd = DatePickerDialog(
                listener.fragment.requireContext(),
                MonthlyStartDateSetListener(this), year, month, day
            )
            // Dates in the past cannot be picked
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000

            // The dialog returns at once. The start field changes only later, when the user
            // confirms a date.
            dpd.show()
        }

        /**
         * Writes the confirmed start date, then checks it against the current end date.
         */
        internal class MonthlyStartDateSetListener(internal val clickListener: MonthlyStartDateClickListener) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                // DatePicker months start at 0, so January arrives as 0 and is shifted to 1 before
                // formatting.
                val month = month + 1
                // Days below 10 get a leading zero. For example, day 5 with month index 2 becomes
                // "05/" + formatMonth(3) + "/" + year, and day 17 gives "17/…".
                if (day < 10) {
                    clickListener.listener.startDateView.text =
                        "0" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                } else {
                    clickListener.listener.startDateView.text =
                        "" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                }

                // The check reads both fields as text, so it uses whatever the end field holds at
                // that moment, including an empty string if no end date was picked yet.
                if (clickListener.listener.fragment.isStartAfterEnd(
                        clickListener.listener.startDateView.text.toString(),
                        clickListener.listener.endDateView.text.toString()
                    )
                ) {
                    Toast.makeText(
                        clickListener.listener.fragment.context,
                        clickListener.listener.fragment.getString(R.string.endDateCannotbeLessThanStart),
                        Toast.LENGTH_LONG
                    ).show()
                    // Only the start field is cleared. The end date and its label stay as they
                    // were.
                    clickListener.listener.startDateView.text = ""
                }
            }


        }

    }

    /**
     * Opens the end-date picker for the Monthly frequency. Like the start picker, it starts on
     * today and cannot go before it.
     */
    internal class MonthlyEndDateClickListener(internal val listener: FrequencySelectionListener) :
        View.OnClickListener {
        override fun onClick(click: View?) {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                listener.fragment.requireContext(),
                MonthlyEndDateSetListener(this), year, month, day
            )
            // The lower bound is one second before now, so today's date stays at or after the
            // bound.
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000

            dpd.show()
        }

        /**
         * Writes the confirmed end date, shows its label, and then undoes both if the order check
         * fails.
         */
        internal class MonthlyEndDateSetListener(internal val clickListener: MonthlyEndDateClickListener) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                // DatePicker months start at 0, so one is added before formatting.
                val month = month + 1
                if (day < 10) {
                    clickListener.listener.endDateView.text =
                        "0" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                } else {
                    clickListener.listener.endDateView.text =
                        "" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                }
                // The end label is shown before validation so it matches a filled end field. The
                // failure path below hides it again.
                clickListener.listener.endDateLabel.visibility = View.VISIBLE

                // Passes start first and end second, the same order the start listener uses.
                if (clickListener.listener.fragment.isStartAfterEnd(
                        clickListener.listener.startDateView.text.toString(),
                        clickListener.listener.endDateView.text.toString()
                    )
                ) {
                    Toast.makeText(
                        clickListener.listener.fragment.context,
                        clickListener.listener.fragment.getString(R.string.endDateCannotbeLessThanStart),
                        Toast.LENGTH_LONG
                    ).show()
                    // On failure the end field is cleared and its label hidden together, keeping
                    // them the same as after the reset in onItemSelected.
                    clickListener.listener.endDateView.text = ""
                    clickListener.listener.endDateLabel.visibility = View.GONE
                }
            }


        }

    }

    /**
     * Opens the start-date picker for the Quarterly frequency, with the same dialog setup as the
     * monthly start picker.
     */
    internal class QuarterlyStartDateClickListener(internal val listener: FrequencySelectionListener) :
        View.OnClickListener {
        override fun onClick(click: View?) {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                listener.fragment.requireContext(),
                QuarterlyStartDateSetListener(this), year, month, day
            )
            // Sets the lower bound one second before now, so today can still be picked but earlier
            // days cannot.
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000
            dpd.show()
        }

        /**
         * Writes the confirmed quarterly start date and clears it again if the order check fails.
         */
        internal class QuarterlyStartDateSetListener(internal val clickListener: QuarterlyStartDateClickListener) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                // Converts the picker's 0-based month to the 1-based month given to formatMonth.
                val month = month + 1
                if (day < 10) {
                    clickListener.listener.startDateView.text =
                        "0" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                } else {
                    clickListener.listener.startDateView.text =
                        "" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                }

                // A start that fails the check against the current end field is removed, and the
                // user sees the same toast as on the monthly path.
                if (clickListener.listener.fragment.isStartAfterEnd(
                        clickListener.listener.startDateView.text.toString(),
                        clickListener.listener.endDateView.text.toString()
                    )
                ) {
                    Toast.makeText(
                        clickListener.listener.fragment.context,
                        clickListener.listener.fragment.getString(R.string.endDateCannotbeLessThanStart),
                        Toast.LENGTH_LONG
                    ).show()
                    clickListener.listener.startDateView.text = ""
                }
            }


        }

    }

    /**
     * Opens the end-date picker for the Quarterly frequency. It works like the monthly end picker.
     */
    internal class QuarterlyEndDateClickListener(internal val listener: FrequencySelectionListener) :
        View.OnClickListener {
        override fun onClick(click: View?) {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                listener.fragment.requireContext(),
                QuarterlyEndDateSetListener(this), year, month, day
            )
            // The end date also cannot be before today. The order against the start date is
            // checked only after a date is picked.
            dpd.datePicker.minDate = System.currentTimeMillis() - 1000
            dpd.show()
        }

        /**
         * Writes the confirmed quarterly end date, shows its label, and reverts both if the check
         * fails.
         */
        internal class QuarterlyEndDateSetListener(internal val clickListener: QuarterlyEndDateClickListener) :
            DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                // DatePicker months start at 0, so one is added before formatting.
                val month = month + 1
                if (day < 10) {
                    clickListener.listener.endDateView.text =
                        "0" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                } else {
                    clickListener.listener.endDateView.text =
                        "" + (day) + "/" + StringUtils.formatMonth(month) + "/" + year
                }
                // Makes the end label visible as soon as a date is written. The failure path below
                // hides it again.
                clickListener.listener.endDateLabel.visibility = View.VISIBLE

                if (clickListener.listener.fragment.isStartAfterEnd(
                        clickListener.listener.startDateView.text.toString(),
                        clickListener.listener.endDateView.text.toString()
                    )
                ) {
                    Toast.makeText(
                        clickListener.listener.fragment.context,
                        clickListener.listener.fragment.getString(R.string.endDateCannotbeLessThanStart),
                        Toast.LENGTH_LONG
                    ).show()
                    // Clears the end field and hides its label, leaving the start date as it was.
                    clickListener.listener.endDateView.text = ""
                    clickListener.listener.endDateLabel.visibility = View.GONE
                }
            }


        }

    }

}
