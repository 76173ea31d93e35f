package com.welrolor.maintenance.schedule

import android.app.DatePickerDialog
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MonthList2
import com.welrolor.maintenance.model.ScheduleModel
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import java.util.Calendar

class ScheduleFragment : Fragment() {
    /**
     * Holds the date and month pickers for one schedule form. Every start listener writes only
     * startDate and every end listener writes only endDate plus endDateGroup, and each rejects a
     * pick that would put the start after the end by clearing the field it just set.
     */
    inner class FrequencySelectionListener(
        private val months: List<MonthList2>,
        private val model: ScheduleModel,
        private val startDate: TextView,
        private val endDate: TextView,
        private val endDateGroup: View
    ) {
        /**
         * Opens a date picker starting at today with past days disabled; the chosen date lands in
         * startDate.
         */
        inner class StartDateSelectListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), StartDateSelectSetListener(), year, month, day)
                // Subtracting one second keeps today selectable: the dialog is built from the
                // current instant, so a minimum equal to "now" could be a few milliseconds later
                // and bar the initial day. Earlier days stay disabled.
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000); //MIN DATE
                dpd.show()
            }

            inner class StartDateSelectSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    // DatePicker reports months zero-based (January = 0), so one is added before
                    // formatting; picking 5 March 2025 gives month 2, n = 3.
                    val n = month + 1
                    // Single-digit days get a leading zero so the text is always
                    // dd/MM/yyyy-shaped, e.g. day 7 becomes "07", which the later string
                    // comparison in isStartAfterEndFor relies on.
                    if (dayOfMonth < 10) {
                        startDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        startDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    // The check runs on the freshly written text of both fields, so an empty end
                    // field is still passed in; what an empty value yields is decided by
                    // isStartAfterEndFor.
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        // On a start later than the end, only the start field is cleared; the end
                        // date the user already chose is kept.
                        startDate.text = ""
                    }
                }
            }
        }


        /**
         * Behaves the same as StartDateSelectListener: picker from today, result written to
         * startDate and checked against endDate.
         */
        inner class StartDateTapListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), StartDateTapSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000); //MIN DATE
                dpd.show()
            }

            inner class StartDateTapSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        startDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        startDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        startDate.text = ""
                    }
                }
            }
        }

        /**
         * Opens a date picker from today for the end date; a valid choice also makes endDateGroup
         * visible.
         */
        inner class EndDateClickListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), EndDateSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000);
                dpd.show()
            }

            inner class EndDateSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        endDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        endDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    // The end-date group is shown before validation so it is visible whenever a
                    // valid end date stands; the rejected branch hides it again.
                    endDateGroup.visibility = View.VISIBLE
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        // Clearing the end text and hiding its group together keeps the rule that
                        // the group is visible only while an end date is set.
                        endDate.text = ""
                        endDateGroup.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Same start-date flow as the other start listeners, writing to startDate.
         */
        inner class StartDatePressListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), StartDatePressSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000); //MIN DATE
                dpd.show()
            }

            inner class StartDatePressSetListener: DatePickerDialog.OnDateSetListener{
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        startDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        startDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        startDate.text = ""
                    }
                }
            }
        }

        /**
         * Same end-date flow as EndDateClickListener, including showing or hiding endDateGroup.
         */
        inner class EndDatePressListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), EndDatePressSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000);
                dpd.show()
            }

            inner class EndDatePressSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        endDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        endDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    endDateGroup.visibility = View.VISIBLE
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        endDate.text = ""
                        endDateGroup.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Maps the selected spinner row to model.monthId. position indexes months directly, so the
         * spinner adapter must list the same items in the same order.
         */
        inner class MonthSelectionListener: AdapterView.OnItemSelectedListener {
            /**
             * Nothing is reset when the selection is cleared; model.monthId keeps its last value.
             */
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only rows whose lookupValue is an English month name from January to December
                // update monthId; any other value leaves the model untouched. Every matching
                // branch does the same assignment.
                if (months[position].lookupValue == "January") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "February") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "March") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "April") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "May") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "June") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "July") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "August") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "September") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "October") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "November") {
                    model.monthId = months[position].id
                } else if (months[position].lookupValue == "December") {
                    model.monthId = months[position].id
                }
            }
        }

        /**
         * Same end-date flow as EndDateClickListener.
         */
        inner class EndDateTapListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), EndDateTapSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000);
                dpd.show()
            }

            inner class EndDateTapSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        endDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        endDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    endDateGroup.visibility = View.VISIBLE
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),
                        endDate.text.toString()
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        endDate.text = ""
                        endDateGroup.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Same start-date flow as the other start listeners.
         */
        inner class StartDateClickListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), StartDateClickSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000);
                dpd.show()
            }

            inner class StartDateClickSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        startDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        startDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),
                        endDate.text.toString()
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        startDate.text = ""
                    }
                }
            }
        }

        /**
         * Same end-date flow as EndDateClickListener.
         */
        inner class EndDateSelectListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), EndDateSelectSetListener(), year, month, day)
                dpd.datePicker.minDate = (System.currentTimeMillis() - 1000);
                dpd.show()
            }

            inner class EndDateSelectSetListener: DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    val n = month + 1
                    if (dayOfMonth < 10) {
                        endDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        endDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    endDateGroup.visibility = View.VISIBLE
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEndFor(
                        startDate.text.toString(),
                        endDate.text.toString()
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        endDate.text = ""
                        endDateGroup.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Resets one input: hides its error label and empties the field. Being a nested (not inner)
     * class, it holds no reference to the fragment.
     */
    class ClearFieldsClickListener(private val errorView: TextView, private val textField: TextView) : View.OnClickListener {
        override fun onClick(v: View?) {
            errorView.visibility = View.GONE
            textField.text = ""
        }
    }

    /**
     * Maps a loading flag to a progress bar. The type parameter T is not used by the observer
     * itself.
     */
    class LoadingVisibilityObserver<T>(private val progressBar: ProgressBar) : Observer<Visibility> {
        override fun onChanged(loading: Visibility) {
            if (loading == Visibility.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            } else {
                // Any value other than VISIBLE uses INVISIBLE rather than GONE, so the bar keeps
                // its layout space and surrounding views do not shift while loading toggles.
                progressBar.visibility = View.INVISIBLE
            }
        }
    }
}
