/*
 * Shows one Sunday-to-Saturday week of rota data for the user and care home stored in preferences,
 * and lets the user move between weeks. Every way of choosing a week ends in loadWeek: first
 * launch, recreation, the date picker and both arrows. loadWeek writes the seven yyyy-MM-dd days
 * into the view model's weekDays, sets the week label and asks the view model to fetch that week.
 * The rotaItems, connected and rotaData LiveData then drive the hour summary and list, the
 * no-internet banner and the progress bar. selectedDate and weekDays live in the view model, so
 * they survive recreation.
 */
package com.welrolor.maintenance.ui.activities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.RotaAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.MyRotaRequest
import com.welrolor.maintenance.model.MyRotaResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.RotaViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Lets setText take concatenated strings, such as the week label and the header text, without a
 * lint warning.
 */
@SuppressLint("SetTextI18n")
class MyRotaActivity : DaggerAppCompatActivity() {

    /**
     * Injected at the start of DaggerAppCompatActivity.onCreate, so it can be used only after
     * super.onCreate has run.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Supplies the user and care home ids sent with every rota request.
     */
    @Inject
    lateinit var preferences: AppPreferences

    lateinit var toolbar: Toolbar
    lateinit var llBack: LinearLayout
    lateinit var tvProfileNm: TextView
    private lateinit var tvTotalHours: TextView
    private lateinit var tvAllocated: TextView
    lateinit var tvAvailable: TextView
    lateinit var tvPublishedUser: TextView
    private lateinit var tvSelectedWeek: TextView
    private lateinit var imgLeftArrow: ImageView
    private lateinit var imgRightArrow: ImageView
    private lateinit var recyclerViewMyRota: RecyclerView
    private lateinit var llCalender: LinearLayout
    lateinit var progressBar: ProgressBar
    private lateinit var llNoInternet: LinearLayout
    /**
     * Holds selectedDate and weekDays, which the arrows and the picker read back to work out the
     * next week to show.
     */
    private lateinit var myRotaViewModel: RotaViewModel

    /**
     * Replaced with a new adapter on every rotaItems emission rather than updated in place.
     */
    private var rotaAdapter: RotaAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_rota)
        initViews()
        // Must follow initViews, because toolbar is lateinit and is assigned there.
        setSupportActionBar(toolbar)
        // The view model outlives a configuration change, so a non-null selectedDate means the
        // activity was recreated.
        myRotaViewModel = ViewModelProvider(this, viewModelFactory).get(RotaViewModel::class.java)
        if (myRotaViewModel.selectedDate == null) {
            val calendar: Calendar = Calendar.getInstance()
            loadWeek(calendar)
        } else {
            val calendar: Calendar = myRotaViewModel.selectedDate!!
            // selectedDate is the Sunday after the shown week, so one day back is that week's
            // Saturday, and loadWeek reloads the same week. The step mutates the stored Calendar
            // itself.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            loadWeek(myRotaViewModel.selectedDate!!)
        }
        llCalender.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val c: Calendar = myRotaViewModel.selectedDate!!
                val year: Int = c.get(Calendar.YEAR)
                val month: Int = c.get(Calendar.MONTH)
                var day: Int = c.get(Calendar.DAY_OF_MONTH)
                // loadWeek leaves selectedDate one week past the shown week
                day -= 7
                // With day reduced by 7, the picker opens on the Sunday that starts the shown
                // week.
                val datePickerDialog = DatePickerDialog(
                        this@MyRotaActivity,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                                // The month is built from monthOfYear + 1 because the picker's
                                // months are 0-based, while MM in the parse pattern is 1-based.
                                val selectedDate: String = year.toString() + "-" + StringUtils.formatMonth(monthOfYear + 1) +
                                        "-" + StringUtils.formatDay(dayOfMonth)
                                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                val date: Date? = sdf.parse(selectedDate)
                                val cal: Calendar = Calendar.getInstance()
                                cal.setTime(date!!)
                                loadWeek(cal)
                            }
                        }, year, month, day
                )
                datePickerDialog.show()
            }
        })
        // Going one day before weekDays[0], the Sunday, lands on the previous week's Saturday, so
        // loadWeek shows the previous week.
        imgLeftArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val date: Date? = sdf.parse(myRotaViewModel.weekDays[0]!!)
                val cal: Calendar = Calendar.getInstance()
                cal.setTime(date!!)
                cal.add(Calendar.DATE, -1)
                loadWeek(cal)
            }
        })
        // Going one day after weekDays[6], the Saturday, lands on the next Sunday, so loadWeek
        // shows the next week.
        imgRightArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val date: Date? = sdf.parse(myRotaViewModel.weekDays[6]!!)
                val cal: Calendar = Calendar.getInstance()
                cal.setTime(date!!)
                cal.add(Calendar.DATE, 1)
                loadWeek(cal)
            }
        })
        myRotaViewModel.rotaItems.observe(this@MyRotaActivity, object : Observer<MyRotaResponse?> {
            override fun onChanged(myRotaResponse: MyRotaResponse?) {
                // A null response throws here. Only the first staff entry is read, and an empty
                // staff list shows N/A.
                if (!myRotaResponse!!.staff.isNullOrEmpty()) {
                    // Hours whose text ends in ".0" are shown as whole numbers: 37.0 shows "37",
                    // while 37.5 stays "37.5".
                    tvAvailable.text = if (myRotaResponse.staff!![0].availableHours.toString().endsWith(".0")) {
                        myRotaResponse.staff!![0].availableHours.toInt().toString()
                    } else {
                        myRotaResponse.staff!![0].availableHours.toString()
                    }
                    tvAllocated.text = if (myRotaResponse.staff!![0].allocatedHours.toString().endsWith(".0")) {
                        myRotaResponse.staff!![0].allocatedHours.toInt().toString()
                    } else {
                        myRotaResponse.staff!![0].allocatedHours.toString()
                    }
                    tvTotalHours.text = myRotaResponse.staff!![0].totalShifts.toString()
                } else {
                    tvAvailable.text = getString(R.string.n_a)
                    tvAllocated.text = getString(R.string.n_a)
                    tvTotalHours.text = getString(R.string.n_a)
                }
                // Only the first header entry is shown. A non-null but empty headerText list would
                // throw here.
                if (myRotaResponse.headerText != null) {
                    tvPublishedUser.text = myRotaResponse.headerText!![0].headerText
                } else {
                    tvPublishedUser.text = "N/A"
                }
                // Clears any child views before the new adapter is attached.
                recyclerViewMyRota.removeAllViews()
                // Gets the view model's weekDays array itself, so the adapter sees the week that
                // loadWeek last wrote.
                rotaAdapter = RotaAdapter(myRotaResponse, myRotaViewModel.weekDays, this@MyRotaActivity)
                recyclerViewMyRota.adapter = rotaAdapter
            }
        })
        myRotaViewModel.connected.observe(this@MyRotaActivity, object : Observer<Boolean?> {
            override fun onChanged(isConnected: Boolean?) {
                // A null value throws at the !! check.
                if (!isConnected!!) {
                    llNoInternet.visibility = View.VISIBLE
                } else {
                    llNoInternet.visibility = View.GONE
                }
            }
        })
        myRotaViewModel.rotaData.observe(
                this@MyRotaActivity,
                object : Observer<Visibility?> {
                    override fun onChanged(isVisible: Visibility?) {
                        // Any value other than VISIBLE, including null, hides the progress bar.
                        if (isVisible == Visibility.VISIBLE) {
                            progressBar.visibility = View.VISIBLE
                        } else {
                            progressBar.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Must run before anything touches the lateinit view fields, which happens in onCreate before
     * the view model is set up.
     */
    fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        llBack = findViewById(R.id.llBack)
        tvProfileNm = findViewById(R.id.tvProfileNm)
        tvTotalHours = findViewById(R.id.tvTotalHours)
        tvAllocated = findViewById(R.id.tvAllocated)
        tvAvailable = findViewById(R.id.tvAvailable)
        tvPublishedUser = findViewById(R.id.tvPublishedUser)
        tvSelectedWeek = findViewById(R.id.tvSelectedWeek)
        llCalender = findViewById(R.id.llCalender)
        imgLeftArrow = findViewById(R.id.imgLeftArrow)
        imgRightArrow = findViewById(R.id.imgRightArrow)
        recyclerViewMyRota = findViewById(R.id.recyclerViewMyRota)
        progressBar = findViewById(R.id.myRotaProgressBar)
        llNoInternet = findViewById(R.id.llNoInternet)
        tvProfileNm.setText(resources.getString(R.string.my_rota))
        // Back closes the screen with RESULT_OK and passes no data.
        llBack.setOnClickListener { v: View? ->
            setResult(RESULT_OK)
            finish()
        }
    }

    // Fills weekDays with the Sunday-to-Saturday week containing calendar and requests its rota
    private fun loadWeek(calendar: Calendar) {
        try {
            // Stores the caller's Calendar object itself. The loop below moves it forward 7 days,
            // so it ends on the Sunday after the shown week.
            myRotaViewModel.selectedDate = calendar
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // With Sunday as the first day, setting DAY_OF_WEEK to SUNDAY moves back within the
            // same week: a Wednesday the 10th becomes Sunday the 7th.
            calendar.firstDayOfWeek = Calendar.SUNDAY
            calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
            for (i in 0..6) {
                // Entries use the yyyy-MM-dd pattern because the arrow handlers parse them back
                // with that same pattern.
                myRotaViewModel.weekDays[i] = format.format(calendar.time)
                calendar.add(Calendar.DATE, 1)
            }
            // The label reads as "dd MMM - dd MMM" for the week's Sunday and Saturday.
            val display: DateFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)
            tvSelectedWeek.text =
                    display.format(format.parse(myRotaViewModel.weekDays[0]!!)!!) + " - " + display.format(
                            format.parse(
                                    myRotaViewModel.weekDays[6]!!
                            )!!
                    )
            // The request sends the Monday of the week, weekDays[1], as its date.
            val myRotaRequest = MyRotaRequest(preferences.userId, preferences.careHomeId, myRotaViewModel.weekDays[1]!!)
            // Any exception in the steps above ends loadWeek silently. Any weekDays entries
            // already written stay in place.
            myRotaViewModel.fetchRota(myRotaRequest)
        } catch (e: Exception) {
        }
    }
}
