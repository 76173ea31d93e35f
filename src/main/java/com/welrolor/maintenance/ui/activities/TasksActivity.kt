/*
 * Shows a list of maintenance tasks that can be narrowed by a status spinner, a date spinner and a
 * free-text search, turning each filter change into a GetTasksRequest passed to
 * TasksViewModel.fetchTasks. Results come back through LiveData observers that redraw the
 * RecyclerView or an empty message, swap an offline layout and drive a progress bar. Filter state
 * lives in shared mutable fields: dateFilterIndex, statusFilterIndex and cached date ranges that
 * the date listener fills and the status listener, search listener and update observer reuse.
 * Tapping a task opens a bottom sheet whose Save sends an UpdateTaskStatusRequest, after which the
 * update observer refetches with the current filters. Swipe-to-refresh and a local "Task"
 * broadcast both reset the filters and reload.
 */
package com.welrolor.maintenance.ui.activities

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.ColoredStringSpinnerAdapter
import com.welrolor.maintenance.adapters.TasksAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.GetTasksRequest
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.model.UpdateTaskStatusRequest
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.TasksViewModel
import dagger.android.support.DaggerAppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Implements TasksAdapter.TaskClickListener because showTasks builds each adapter with this
 * activity as its listener, which routes row taps to onTaskClicked.
 */
class TasksActivity : DaggerAppCompatActivity(),TasksAdapter.TaskClickListener {

    /**
     * All lateinit views are assigned in bindViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tasksProgressBar : ProgressBar
    lateinit var noTasksMessage : TextView
    lateinit var tasksRecyclerView : RecyclerView
    lateinit var taskStatusFilter : Spinner
    lateinit var taskDateFilter : Spinner
    lateinit var swipeToRefreshTasks : SwipeRefreshLayout
    lateinit var backLayout: LinearLayout
    lateinit var toolbar: Toolbar
    lateinit var tvProfileName: TextView
    /**
     * Obtained in onCreate from viewModelFactory; every fetch and status update goes through it,
     * and its LiveData feeds the observers registered in onCreate.
     */
    lateinit var tasksViewModel : TasksViewModel
    /**
     * Holds a mutable copy of the latest list emitted by the view model, replaced rather than
     * merged on each emission.
     */
    var tasks = mutableListOf<TaskItem>()
    /**
     * Spinner labels whose order fixes the positions the date and status listeners switch on, so
     * inserting or reordering an item shifts every position mapping below.
     */
    private  var dateFilterItems = mutableListOf<String>()
    private var statusFilterItems = mutableListOf<String>()
    /**
     * Visible only while the date filter is on Custom; every other date choice and resetFilters
     * hide it.
     */
    private lateinit var datePickerLayout : LinearLayout
    /**
     * The connected observer keeps exactly one of noInternetLayout and tasksLayout visible.
     */
    private lateinit var noInternetLayout: LinearLayout
    private lateinit var tasksLayout: LinearLayout
    /**
     * Recreated by showTasks for each non-empty list and uninitialized until the first one
     * arrives, which is why the networkStatus observer checks isInitialized before using it.
     */
    lateinit var taskAdapter : TasksAdapter
    lateinit var searchViewTasks : SearchView
    lateinit var tvStartDate : TextView
    lateinit var tvEndDate : TextView
    /**
     * Their click listeners are attached only when Custom is picked, and each such pick replaces
     * the previous listeners.
     */
    lateinit var cvStartDate : RelativeLayout
    lateinit var cvEndDate : RelativeLayout

    /**
     * Filled by Dagger when DaggerAppCompatActivity.onCreate injects, so it is readable only after
     * super.onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created with the activity and never advanced; the status listener formats it into
     * selectedDate, so that listener's "today" is the day the activity was created.
     */
    val calendar = Calendar.getInstance()
    /**
     * yyyy-MM-dd text for the Today filter, sent as both ends of the range; set to today by
     * initSelectedDate and the listeners, and cleared whenever the date spinner is on Select.
     */
    var selectedDate = ""
    /**
     * Week and month bounds in yyyy-MM-dd, computed when the matching date option is picked (the
     * month also by resetFilters) and reused unchanged by the other listeners until then.
     */
    var weekStart = ""
    var weekEnd =  ""
    var monthStart = ""
    var monthEnd = ""
    /**
     * Holds the date spinner position: 0 none, 1 today, 2 this week, 3 this month, 4 custom. Its
     * value decides which stored range the update observer and the search listener reuse.
     */
    var dateFilterIndex = 4
    /**
     * Holds the status code of the status spinner's choice (the same mapping as the requests
     * below), which the search listener and the update observer pass to GetTasksRequest.
     */
    var statusFilterIndex = 4
    /**
     * Status code chosen in the edit sheet, 1 to 3 from spinner positions 0 to 2; being shared
     * across sheets, it keeps its last value until a new sheet's spinner listener writes it.
     */
    var updatedStatus = 1

    /**
     * Set by setStartDate and setEndDate in yyyy-MM-dd; switching the date filter away and back to
     * Custom clears the picker labels but keeps these values.
     */
    var customStartDate = ""
    var customEndDate = ""

    /**
     * At most one edit sheet is tracked; each task tap replaces it, and the update observer
     * dismisses it after a successful save.
     */
    var editTaskBottomSheet: BottomSheetDialog? = null

    /**
     * Assigned in onCreate and used by onResume and onPause, so it exists before the receiver is
     * first registered.
     */
    lateinit var localBroadcastManager : LocalBroadcastManager
    @Inject
    lateinit var preferences: AppPreferences

    /**
     * One-shot skip flag consumed by the next text change the search view reports; the date
     * listener re-arms it before clearing a non-empty query.
     */
    var firstLoad = true

    /**
     * A single instance, so the same object registered in onResume is the one unregistered in
     * onPause.
     */
    private val taskReceiver = TaskReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs Dagger injection, so viewModelFactory and preferences are ready from
        // here on.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)

        // Must run before anything below, since every lateinit view, the toolbar included, is read
        // after this point.
        bindViews() //Binding all views

        initSelectedDate() //Initialise default date
        setSupportActionBar(toolbar)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Scoped to this activity through ViewModelProvider, so the view model and its LiveData
        // survive configuration changes while the observers below are registered again for each
        // new activity instance.
        tasksViewModel = ViewModelProvider(this, viewModelFactory).get(TasksViewModel::class.java)


        //Filter Spinner Implemetation --> Header Item for Filtering details
        dateFilterItems.add("Select")
        dateFilterItems.add("Today")
        dateFilterItems.add("This Week")
        dateFilterItems.add("This Month")
        dateFilterItems.add("Custom")

      //  Status type filter spinner ---> For filtering tasks based on status
        statusFilterItems.add("Select")
        statusFilterItems.add("All")
        statusFilterItems.add("Open")
        statusFilterItems.add("In Progress")
        statusFilterItems.add("Completed")
        statusFilterItems.add("Deleted")

        // Both spinners get their adapters before any listener is attached.
        val dateAdapter = ColoredStringSpinnerAdapter(this, dateFilterItems)
        taskDateFilter.adapter = dateAdapter

        val statusAdapter = ColoredStringSpinnerAdapter(this, statusFilterItems)
        taskStatusFilter.adapter = statusAdapter

        // Position 0 (Select) of the status spinner maps to status code 4 in every listener below.
        taskStatusFilter.setSelection(0, false)

        //Observing Live data for error messages
        tasksViewModel.message.observe(this) { errorMessage ->
            Toast.makeText(this@TasksActivity, errorMessage, Toast.LENGTH_LONG).show()
        }

        // Swaps between the offline layout and the task layout on each connectivity emission.
        tasksViewModel.connected.observe(this) { isInternetAvailable ->
            if (isInternetAvailable){
                noInternetLayout.visibility = View.GONE
                tasksLayout.visibility = View.VISIBLE
            }else{
                noInternetLayout.visibility = View.VISIBLE
                tasksLayout.visibility = View.GONE
            }
        }

        // Passes the network flag to the adapter as setShowActions and redraws every row;
        // showTasks triggers this through refreshNetworkStatus after it builds a new adapter.
        tasksViewModel.networkStatus.observe(this){
            if (this::taskAdapter.isInitialized) {
                taskAdapter.setShowActions(it)
                taskAdapter.notifyDataSetChanged()
            }
        }

        //Observing live data for showing loader
        tasksViewModel.loadingState.observe(this) { isLoading ->
            if (isLoading == Visibility.VISIBLE){
                // Progress is shown here rather than by the swipe layout, whose own indicator
                // onRefresh turns off at once.
                tasksProgressBar.visibility = View.VISIBLE
            }else{
                tasksProgressBar.visibility = View.GONE
            }
        }

        //Observing live data for getting task details

        tasksViewModel.tasks.observe(this) { tasksList ->
            tasks = tasksList.toMutableList()
            // An empty list takes the no-tasks path in showTasks.
            showTasks(tasks)
        }

        // Only text changes fetch; onQueryTextSubmit returns false so the SearchView performs its
        // default submit handling.
        searchViewTasks.setOnQueryTextListener(object  : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The first query change, and the clearing of a typed query by the date filter,
                // are skipped
                if(firstLoad == false){
                    // The search keeps the date filter's range.
                    val (startDate, endDate) = when (dateFilterIndex) {
                        // With Today, selectedDate goes in as both start and end, giving a one-day
                        // range.
                        1 -> selectedDate to selectedDate
                        2 -> weekStart to weekEnd
                        3 -> monthStart to monthEnd
                        4 -> customStartDate to customEndDate
                        else -> "" to ""
                    }
                    // Status goes in as the cached statusFilterIndex, not the spinner position, so
                    // In Progress at position 3 sends 2; every counted keystroke issues its own
                    // fetch.
                    val taskRequest = GetTasksRequest(statusFilterIndex,newText!!.toString(),startDate,endDate,
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                    return false
                }else{
                    // Consumes the skip flag so the next change fetches.
                    firstLoad = false
                }
                return false
            }
        });

        // Turns the swipe indicator off immediately and leaves progress display to the
        // loadingState observer, then resets both filters and reloads.
        swipeToRefreshTasks.setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                swipeToRefreshTasks.isRefreshing  = false
                resetFilters()
            }
        })

        //Observer for updating status for the choosed ttask.

        tasksViewModel.updatedStatus.observe(this) {
            // it is the update response; its status flag selects the success path.
            if(it.status){
                Toast.makeText(this@TasksActivity,"Task Updated",Toast.LENGTH_LONG).show()
                // The edit sheet is dismissed only when the response reports success. On failure
                // it stays open so the user can try again.
                if (editTaskBottomSheet?.isShowing == true) editTaskBottomSheet!!.dismiss()
            }
                // Clears the search first, so every request below carries an empty search text.
                searchViewTasks.setQuery("", false)
                // Refetches with the current status and date filter after an update, whether or
                // not it succeeded. Position 3 uses the month range and 4 the custom range.
                if(dateFilterIndex == 0){
                    val taskRequest = GetTasksRequest(statusFilterIndex,searchViewTasks.query.toString(),"","",
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                }else if(dateFilterIndex == 1){
                    val taskRequest = GetTasksRequest(statusFilterIndex,searchViewTasks.query.toString(),selectedDate,selectedDate,
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                }else if(dateFilterIndex == 2){
                    val taskRequest = GetTasksRequest(statusFilterIndex,searchViewTasks.query.toString(),weekStart,weekEnd,
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                }else if(dateFilterIndex == 3){
                    val taskRequest = GetTasksRequest(statusFilterIndex,searchViewTasks.query.toString(),monthStart,monthEnd,
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                }else{
                    val taskRequest = GetTasksRequest(statusFilterIndex,searchViewTasks.query.toString(),customStartDate,customEndDate,
                        preferences.userId, preferences.careHomeId
                    )
                    tasksViewModel.fetchTasks(taskRequest)
                }
        }

        // One yyyy-MM-dd formatter shared by both spinner listeners; its output is the date text
        // GetTasksRequest receives.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        //Date filter spinner listener.
        taskDateFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Each branch records the choice in dateFilterIndex, updates the matching range fields
            // and fetches with the status code mapped from the status spinner's current position:
            // 0 to 4, 1 to 0, 2 to 1, 3 to 2, 4 to 3, and 5 to 5. Custom does not fetch here.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Any change of date filter clears the search text before fetching; the search
                // listener skips that change, as the branch below fetches.
                if (searchViewTasks.query.isNotEmpty()) firstLoad = true
                // From here the query is empty, so every request in the branches below sends an
                // empty search text.
                searchViewTasks.setQuery("", false)

                when(position){
                    // Select means no date bounds: selectedDate is cleared and sent as both ends.
                    0 ->{
                        datePickerLayout.visibility = View.GONE
                        dateFilterIndex = 0
                        val cal = Calendar.getInstance()
                        selectedDate = ""
                        if(taskStatusFilter.selectedItemPosition == 0) {
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 1) {
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 2) {
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 3) {
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 4) {
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 5) {
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }
                    1 ->{
                        datePickerLayout.visibility = View.GONE
                        dateFilterIndex = 1
                        val cal = Calendar.getInstance()


                        // Recomputed from a fresh Calendar, so picking Today again on a later day
                        // uses that day.
                        selectedDate = format.format(cal.time)
                        if(taskStatusFilter.selectedItemPosition == 0) {
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 1) {
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 2) {
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 3) {
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 4) {
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 5) {
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }

                    }
                    2 ->{
                        datePickerLayout.visibility = View.GONE
                        dateFilterIndex = 2
                        val cal = Calendar.getInstance()
                        // Moves to the locale's first day of the current week, and adding 6 days
                        // gives its last day; with Sunday first, a Wednesday yields that week's
                        // Sunday to Saturday, and add carries into the next month or year when the
                        // week crosses one.
                        cal[Calendar.DAY_OF_WEEK] = cal.firstDayOfWeek

                        weekStart = format.format(cal.time)
                        cal.add(Calendar.DAY_OF_MONTH, 6)
                        weekEnd = format.format(cal.time)

                        if(taskStatusFilter.selectedItemPosition == 0) {
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 1) {
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 2) {
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 3) {
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 4) {
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 5) {
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }
                    3 ->{
                        datePickerLayout.visibility = View.GONE
                        dateFilterIndex = 3
                        val cal = Calendar.getInstance()
                        // Day 1 gives the month start, and getActualMaximum gives this month's
                        // real last day, so a 30-day month ends on day 30 and a leap-year February
                        // on day 29.
                        cal[Calendar.DAY_OF_MONTH] = 1

                        monthStart = format.format(cal.time)
                        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                        cal[Calendar.DAY_OF_MONTH] = daysInMonth

                        monthEnd = format.format(cal.time)

                        if(taskStatusFilter.selectedItemPosition == 0) {
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),monthStart.toString(),monthEnd.toString(),
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 1) {
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),monthStart.toString(),monthEnd.toString(),
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 2) {
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 3) {
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 4) {
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskStatusFilter.selectedItemPosition == 5) {
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }

                    4 ->{
                        // Custom shows the pickers and clears their labels; no fetch happens until
                        // an end date passes the check in setEndDate.
                        dateFilterIndex = 4
                        // Fresh calendars on each Custom pick, so the start picker opens at today
                        // until a date is chosen; each chosen date is written back into its
                        // calendar.
                        val myCalendarStart = Calendar.getInstance()
                        val myCalendarEnd = Calendar.getInstance()
                        datePickerLayout.visibility = View.VISIBLE

                        tvStartDate.text = ""
                        tvEndDate.text = ""

                        // The start listener only records and shows the date, whereas the end
                        // listener's setEndDate validates the range and fetches through
                        // filterTasks.
                        val dateSetListenerStart =
                            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                                myCalendarStart[Calendar.YEAR] = year
                                myCalendarStart[Calendar.MONTH] = monthOfYear
                                myCalendarStart[Calendar.DAY_OF_MONTH] = dayOfMonth
                                setStartDate(myCalendarStart.time)
                            }

                        val dateSetListenerEnd =
                            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                                myCalendarEnd[Calendar.YEAR] = year
                                myCalendarEnd[Calendar.MONTH] = monthOfYear
                                myCalendarEnd[Calendar.DAY_OF_MONTH] = dayOfMonth
                                setEndDate(myCalendarEnd.time)
                            }

                        // Set anew each time Custom is picked, replacing earlier listeners along
                        // with the calendars they captured.
                        cvStartDate.setOnClickListener {
                            DatePickerDialog(
                                this@TasksActivity, dateSetListenerStart,
                                // set DatePickerDialog to point to today's date when it loads up
                                myCalendarStart[Calendar.YEAR],
                                myCalendarStart[Calendar.MONTH],
                                myCalendarStart[Calendar.DAY_OF_MONTH]
                            ).show()
                        }

                        cvEndDate.setOnClickListener {
                            DatePickerDialog(
                                this@TasksActivity, dateSetListenerEnd,
                                // set DatePickerDialog to point to today's date when it loads up
                                myCalendarStart[Calendar.YEAR],
                                myCalendarStart[Calendar.MONTH],
                                myCalendarStart[Calendar.DAY_OF_MONTH]
                            ).show()
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }

        //Status filter spinner listener
        taskStatusFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Each branch stores the mapped status code in statusFilterIndex, using the same
            // mapping as the date listener, then fetches with the range cached for the date
            // spinner's current position, which it reads from the spinner rather than from
            // dateFilterIndex.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Resets selectedDate to the activity-creation day held in calendar before any
                // branch reads it.
                selectedDate = format.format(calendar.time)

                when(position){
                    0 ->{
                        statusFilterIndex = 4

                        // Week, month and custom ranges are reused as last computed, not
                        // recomputed here.
                        if(taskDateFilter.selectedItemPosition == 0){
                            // A date spinner on Select means no bounds, so the value set above is
                            // cleared.
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }

                    }
                    1 ->{
                        statusFilterIndex = 0

                        if(taskDateFilter.selectedItemPosition == 0){
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId
                            )
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(0,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }

                    }
                    2 ->{
                        statusFilterIndex = 1

                        if(taskDateFilter.selectedItemPosition == 0){
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(1,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }

                    3 ->{
                        statusFilterIndex = 2

                        if(taskDateFilter.selectedItemPosition == 0){
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(2,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }
                    4 ->{
                        statusFilterIndex = 3

                        if(taskDateFilter.selectedItemPosition == 0){
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(3,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }

                    5 ->{
                        statusFilterIndex = 5

                        if(taskDateFilter.selectedItemPosition == 0){
                            selectedDate = ""
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 1){
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),selectedDate,selectedDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 2){
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),weekStart,weekEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 3){
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),monthStart,monthEnd,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }else if(taskDateFilter.selectedItemPosition == 4){
                            val taskRequest = GetTasksRequest(5,searchViewTasks.query.toString(),customStartDate,customEndDate,
                                preferences.userId, preferences.careHomeId)
                            tasksViewModel.fetchTasks(taskRequest)
                        }
                    }

                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }
        // Set after both listeners are attached, so the date listener sees position 0 and its
        // Select branch can issue the initial fetch.
        taskDateFilter.setSelection(0)

    }


    /**
     * Uses the same RESULT_OK as the back layout wired in bindViews.
     */
    override fun onBackPressed() {
        // The result is set first: finish, which super calls, hands on the result set so far.
        setResult(RESULT_OK)
        super.onBackPressed()

        finish()
    }

    /**
     * Returns both spinners to Select, hides the pickers, recomputes the month range and fetches
     * with status code 4 and no dates; swipe-to-refresh and TaskReceiver both call it.
     */
    private fun resetFilters(){
        taskStatusFilter.setSelection(0,false)
        taskDateFilter.setSelection(0,false)
        datePickerLayout.visibility = View.GONE

        dateFilterIndex = 0
        val cal = Calendar.getInstance()
        cal[Calendar.DAY_OF_MONTH] = 1

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        monthStart = format.format(cal.time)
        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        cal[Calendar.DAY_OF_MONTH] = daysInMonth

        monthEnd = format.format(cal.time)

        // Only the spinners are reset here; the current search text is still sent.
        val taskRequest = GetTasksRequest(4,searchViewTasks.query.toString(),"","",
            preferences.userId, preferences.careHomeId)
        tasksViewModel.fetchTasks(taskRequest)
    }

    /**
     * Fetches with the custom range and the status code mapped from the status spinner's position;
     * only setEndDate calls it, once the range has passed its check, and a position outside 0 to 5
     * sends no request.
     */
    fun filterTasks(){
        if(taskStatusFilter.selectedItemPosition == 0) {
            val taskRequest = GetTasksRequest(
                4,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate.toString(),
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }else if(taskStatusFilter.selectedItemPosition == 1) {
            val taskRequest = GetTasksRequest(
                0,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate.toString(),
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }else if(taskStatusFilter.selectedItemPosition == 2) {
            val taskRequest = GetTasksRequest(
                1,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate,
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }else if(taskStatusFilter.selectedItemPosition == 3) {
            val taskRequest = GetTasksRequest(
                2,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate,
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }else if(taskStatusFilter.selectedItemPosition == 4) {
            val taskRequest = GetTasksRequest(
                3,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate,
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }else if(taskStatusFilter.selectedItemPosition == 5) {
            val taskRequest = GetTasksRequest(
                5,
                searchViewTasks.query.toString(),
                customStartDate,
                customEndDate,
                preferences.userId, preferences.careHomeId
            )
            tasksViewModel.fetchTasks(taskRequest)
        }
    }
    /**
     * Puts today in yyyy-MM-dd into selectedDate before any listener reads it.
     */
    fun initSelectedDate(){
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val cal = Calendar.getInstance()
        selectedDate = format.format(cal.time)
    }

    /**
     * Looks up every lateinit view, so it must run right after setContentView; it also sets the
     * toolbar title and makes the back layout finish with RESULT_OK.
     */
    fun bindViews(){
        tasksProgressBar = findViewById(R.id.progress_tasks)
        noTasksMessage = findViewById(R.id.tv_notasksMessage)
        tasksRecyclerView = findViewById(R.id.rv_Tasks)
        taskStatusFilter = findViewById(R.id.taskStatusFilter)
        taskDateFilter = findViewById(R.id.taskDayFilter)
        swipeToRefreshTasks = findViewById(R.id.swipeToRefresh_tasksList)
        backLayout = findViewById(R.id.llBack)
        toolbar = findViewById(R.id.toolbar)
        tvProfileName = findViewById(R.id.tvProfileNm)
        datePickerLayout = findViewById(R.id.lv_DatePicker)
        noInternetLayout = findViewById(R.id.llNoInternet)
        tasksLayout = findViewById(R.id.taskLayout)
        tvStartDate = findViewById(R.id.tvStartDate)
        tvEndDate = findViewById(R.id.tvEndDate)
        cvStartDate = findViewById(R.id.cvStartDate)
        cvEndDate = findViewById(R.id.cvEndDate)
        searchViewTasks = findViewById(R.id.searchview_tasks)
        tvProfileName.text =  resources.getString(R.string.Tasks)
        backLayout.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

    }
    /**
     * A non-empty list gets a new TasksAdapter and layout manager, then refreshNetworkStatus leads
     * the networkStatus observer to set row actions on that adapter; an empty list only swaps
     * visibility and leaves the previous adapter attached but hidden.
     */
    fun showTasks(tasksList : List<TaskItem>){
        if ( tasksList.isNotEmpty()) {
            noTasksMessage.visibility = View.GONE
            tasksRecyclerView.visibility = View.VISIBLE
            taskAdapter = TasksAdapter(this,tasksList,this)
            tasksRecyclerView.layoutManager = LinearLayoutManager(this)
            tasksRecyclerView.adapter = taskAdapter
            tasksViewModel.refreshNetworkStatus()
        } else if (tasksList.size <= 0) {
            noTasksMessage.visibility = View.VISIBLE
            tasksRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Called by TasksAdapter for a tapped row.
     */
    override fun onTaskClicked(taskData: TaskItem) {
        showEditTaskBottomSheet(taskData)
    }

    /**
     * Closes any open sheet and builds a fresh one for the given task, looking its views up on the
     * dialog after show; Save sends the edit, and the result is handled by the updatedStatus
     * observer in onCreate.
     */
    fun showEditTaskBottomSheet(taskData : TaskItem){

        if(editTaskBottomSheet != null){
            if(editTaskBottomSheet!!.isShowing)
                editTaskBottomSheet!!.dismiss()
        }

        val bottomSheetDialogueLayout = layoutInflater.inflate(R.layout.edit_task_bottomsheet_layout,null)
        editTaskBottomSheet = BottomSheetDialog(this)
        editTaskBottomSheet!!.setContentView(bottomSheetDialogueLayout)
        // Outside taps leave the sheet open; the close icon dismisses it explicitly.
        editTaskBottomSheet!!.setCanceledOnTouchOutside(false)
        editTaskBottomSheet!!.show()

        val bottomSheetClose = editTaskBottomSheet!!.findViewById<ImageView>(R.id.taskBottomSheetClose)
        val taskEnvironment = editTaskBottomSheet!!.findViewById<TextView>(R.id.task_environment)
        val taskActionRequired = editTaskBottomSheet!!.findViewById<TextView>(R.id.task_actionRequired)
        val taskStatus = editTaskBottomSheet!!.findViewById<Spinner>(R.id.task_status_spinner)
        val taskNotesEditText = editTaskBottomSheet!!.findViewById<EditText>(R.id.et_task_notes)
        val taskSaveButton = editTaskBottomSheet!!.findViewById<Button>(R.id.bt_task_save)
        var taskNotes = ""
        //Task status change item list
        val statusChangeItem = mutableListOf<String>()
        // The order must stay Open, In Progress, Completed, because the selection below and the
        // listener map positions 0 to 2 to status codes 1 to 3.
        statusChangeItem.add("Open")
        statusChangeItem.add("In Progress")
        statusChangeItem.add("Completed")

        val statusChangeItenAdapter = ColoredStringSpinnerAdapter(this, statusChangeItem)
        taskStatus!!.adapter = statusChangeItenAdapter

        bottomSheetClose!!.setOnClickListener {
            editTaskBottomSheet!!.dismiss()
        }
        // Task status 1..3 maps to positions 0..2 of Open, In Progress and Completed. A null
        // status, or one the sheet doesn't offer (such as 5, deleted), gives -1.
        taskStatus.setSelection(if (taskData.status == null || taskData.status!! !in 1..3) {
            -1
        }else{
            // For example, status 2 selects position 1, In Progress.
            taskData.status!! - 1
        })
        taskNotesEditText?.setText(taskData.additionalComments)
        taskEnvironment!!.text = taskData.area
        taskActionRequired!!.text = taskData.actionRequired

        // Writes into the shared updatedStatus field; picking Completed at position 2 stores 3.
        taskStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
               when(position){
                   0 ->{
                       updatedStatus = 1
                   }
                   1 ->{
                       updatedStatus = 2
                   }
                   2 ->{
                       updatedStatus = 3
                   }
               }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }

        taskSaveButton!!.setOnClickListener {
            // Notes are read when Save is pressed, not as typed; the request carries the task's
            // own id, area, action fields and action type, plus updatedStatus and the user id.
            taskNotes = taskNotesEditText!!.text.toString()
            val updateTaskStatusRequest = UpdateTaskStatusRequest(taskData.id,taskData.area,taskData.actionRequired,updatedStatus,taskNotes,taskData.actionType,preferences.userId)
            // The response arrives through the updatedStatus LiveData observed in onCreate.
            tasksViewModel.updateTaskStatus(updateTaskStatusRequest)


        }
    }

    /**
     * Registered only while resumed and undone in onPause, so "Task" broadcasts sent while the
     * screen is paused are not received.
     */
    override fun onResume() {
        super.onResume()
        localBroadcastManager.registerReceiver(taskReceiver, IntentFilter("Task"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(taskReceiver)
    }

    /**
     * Broadcast Receiver that resets the filters and reloads the tasks on a "Task" action
     */
    inner class TaskReceiver: BroadcastReceiver(){
        /**
         * A "Task" intent resets the filters and reloads, as a swipe refresh does.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action){
                "Task" ->{
                    resetFilters()
                }
                else ->{
                    Toast.makeText(context,"Action Not Found",Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Shows the start date as dd/MM/yyyy but stores yyyy-MM-dd for requests; it does not fetch.
     */
    fun setStartDate(date: Date){
        val myFormat = "yyyy-MM-dd"
        val myDisPlayFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        val displaySDF = SimpleDateFormat(myDisPlayFormat, Locale.ENGLISH)
        tvStartDate.text = displaySDF.format(date)
        customStartDate = sdf.format(date)

    }

    /**
     * Accepts the end date only if it is not before customStartDate, then shows it, stores it and
     * fetches through filterTasks; a rejected date leaves the previous end date and the list
     * unchanged.
     */
    fun setEndDate(date: Date){
        val myFormat = "yyyy-MM-dd"
        val myDisPlayFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        val displaySDF = SimpleDateFormat(myDisPlayFormat, Locale.ENGLISH)
        // Fixed-width yyyy-MM-dd text compares character by character in calendar order; with
        // equal years, month 09 sorts before month 10.
        if(sdf.format(date).compareTo(customStartDate) >= 0){
            tvEndDate.text = displaySDF.format(date)
            customEndDate = sdf.format(date)
            filterTasks()
        }else{
            Toast.makeText(this,"End date is lesser than start date",Toast.LENGTH_LONG).show()
        }

    }
}
