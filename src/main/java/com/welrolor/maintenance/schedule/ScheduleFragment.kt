/*
 * Shows maintenance schedules with a status filter and a text search, and lets the user add, edit,
 * delete and mark schedules done through a bottom-sheet form. Data flows from ScheduleViewModel's
 * LiveData into allSchedules, the search box narrows it into visibleSchedules, and
 * setupRecyclerView builds a fresh ScheduleAdapter from that list on every change. Changing the
 * filter, swiping to refresh and successful save, action or delete responses all call
 * fetchSchedulesByStatus with the status id tied to the sort spinner's position. In the bottom
 * sheet, the frequency spinner decides which inputs show, which FrequencySelectionListener date
 * pickers the date fields open, and how Save validates and builds a MaintenanceScheduleTask. A
 * save reported as offline is followed by a one-off WorkManager sync request.
 */
package com.welrolor.maintenance.schedule

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.android.support.DaggerFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.LookUpItem
import com.welrolor.maintenance.model.MonthList2
import com.welrolor.maintenance.model.MaintenanceScheduleTask
import com.welrolor.maintenance.model.WeekList
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.model.MaintenanceScheduleDone
import com.welrolor.maintenance.model.LookupItem2
import com.welrolor.maintenance.model.MaintenanceModelMenu
import com.welrolor.maintenance.model.TaskTypeList2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.MaintenanceScheduleRef
import com.welrolor.maintenance.adapters.OptionSpinnerAdapter
import com.welrolor.maintenance.adapters.EntrySpinnerAdapter
import com.welrolor.maintenance.adapters.ColoredStringSpinnerAdapter
import com.welrolor.maintenance.adapters.ScheduleAdapter
import com.welrolor.maintenance.adapters.FrequencySpinnerAdapter
import com.welrolor.maintenance.adapters.LookupSpinnerAdapter
import com.welrolor.maintenance.adapters.AddNewTaskSpinnerAdapter
import com.welrolor.maintenance.viewmodel2.ScheduleViewModel
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.workmanager.AutoSyncWorker
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import javax.inject.Inject
import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import com.welrolor.maintenance.model.ScheduleModel

/**
 * Dagger must inject viewModelFactory and preferences before onCreateView runs. As a
 * ScheduleAdapter.ScheduleListener, the fragment receives row callbacks as positions that index
 * visibleSchedules.
 */
class ScheduleFragment : DaggerFragment(), ScheduleAdapter.ScheduleListener {

    /**
     * Used in onCreateView to obtain the ScheduleViewModel. It has to be injected before the view
     * is created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Supplies the user id and care-home id. Both are parsed with toInt when a sheet opens and
     * when a schedule is marked done.
     */
    @Inject
    lateinit var preferences: AppPreferences
    /**
     * These lateinit view fields are assigned in bindViews from the fragment layout. Nothing may
     * read them before onCreateView has called bindViews.
     */
    lateinit var searchview_messages: SearchView
    lateinit var scheduleViewModel: ScheduleViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var floatingActionButton: FloatingActionButton
    /**
     * Holds the most recently created form sheet. showBottomSheet replaces it, and
     * dismissBottomSheet, the delete observer and the confirm dialog close it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    lateinit var spinnerSchedulesSoryBy: Spinner
    /**
     * Holds the most recent confirm dialog, so opening another one can dismiss the old one first.
     */
    private var cancelDialog: AlertDialog? = null
    /**
     * setupRecyclerView replaces this on every call, and it stays null until the first call. The
     * network and loading observers write deleteEnabled only when it is set.
     */
    var scheduleAdapter : ScheduleAdapter?=null
        private set
    /**
     * Assigned each time a sheet opens and used there to produce today's date for the Immediate
     * due-date field.
     */
    lateinit var calendar : Calendar
    lateinit var swipeToRefresh_Schedules: SwipeRefreshLayout
    lateinit var tvNodataSchedules: TextView

    /**
     * Plain constructor wrapper. The fragment takes no arguments, so each instance starts with
     * empty lists and loads its data in onCreateView.
     */
    companion object Factory {
        fun create(): ScheduleFragment = ScheduleFragment()
    }
    /**
     * Anchored pattern that accepts 1 to 31 without a leading zero. "7", "19" and "31" match,
     * while "0", "07" and "32" do not.
     */
    private val dayPattern = "^([1-9]|[12][0-9]|3[01])$"
    /**
     * Writes today's date as dd/MM/yyyy for the Immediate due date. That is the same shape the
     * date pickers write and isStartAfterEnd parses.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    /**
     * Holds the whole list from the last schedules emission. The search listener always filters
     * from this list, never from visibleSchedules.
     */
    private var allSchedules: List<SchedulesModel2> = ArrayList<SchedulesModel2>()
    /**
     * The list the screen shows. Adapter callbacks pass positions into it, so it must hold the
     * same items, in the same order, as the adapter built by the last setupRecyclerView.
     */
    val visibleSchedules: MutableList<SchedulesModel2> = ArrayList<SchedulesModel2>()
   private val scheduleItems: MutableList<MaintenanceModelMenu> = ArrayList<MaintenanceModelMenu>()
  /**
   * Filled from lookupData. While it is empty, the add button and the edit callback do nothing.
   */
  private var taskTypes: List<TaskTypeList2> = ArrayList<TaskTypeList2>()
   /**
    * Month and weekday lookups from lookupData. showBottomSheet copies them behind a placeholder
    * entry, so a sheet opened before lookups arrive offers only the placeholder.
    */
   private var months: List<MonthList2> = ArrayList<MonthList2>()
   private var weeks: List<WeekList> = ArrayList<WeekList>()
   /**
    * Labels for the filter spinner. Their order must match the position-to-status-id mapping in
    * the when blocks and in the array used by the delete observer.
    */
   private val sortOptions: MutableList<String> = ArrayList<String>()

    /**
     * Binds the views, obtains the view model, asks for the first list, then wires every observer
     * and listener. Observers are tied to viewLifecycleOwner, so they stop when the view is
     * destroyed and are registered again if the view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val scheduleView = inflater.inflate(R.layout.fragment_schedule, container, false)
        bindViews(scheduleView)
        // Scoped to this fragment, so the same view model instance outlives view recreation but
        // not the fragment.
        scheduleViewModel = ViewModelProvider(this, viewModelFactory).get(ScheduleViewModel::class.java)
        // Both requests go out before the observers below are registered. LiveData keeps its
        // latest value, so the results are still delivered once observation starts.
        fetchSchedulesByStatus("0")
        scheduleViewModel.fetchSchedules()
        // A non-null list replaces allSchedules and becomes the visible list, with the search box
        // emptied. A null list shows no rows, which makes setupRecyclerView reveal the no-data
        // text.
        scheduleViewModel.schedules.observe(viewLifecycleOwner, Observer<List<SchedulesModel2>> { response ->
            if (response != null){
                setAllSchedules(response)
                searchview_messages.setQuery("" , false)
                visibleSchedules.clear()
                visibleSchedules.addAll(allSchedules)
            } else {
                searchview_messages.setQuery("" , false)
                setAllSchedules(ArrayList())
                visibleSchedules.clear()
            }
            setupRecyclerView()
        })
        searchview_messages.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to SearchView's default. Filtering
                // already happens as the text changes.
                return false
            }

            // Rebuilds visibleSchedules from allSchedules by a case-insensitive substring match on
            // the normalized task name, then recreates the adapter. An empty query keeps every
            // schedule, because every string contains the empty string.
            override fun onQueryTextChange(newText: String?): Boolean {
                visibleSchedules.clear()
                val schedulelist: MutableList<SchedulesModel2> = ArrayList<SchedulesModel2>()
                for (item in allSchedules) {

                    if (StringUtils.normalize(item.taskName).toLowerCase(Locale.getDefault()).contains(newText!!.lowercase(Locale.getDefault()))) {

                        schedulelist.add(item)
                    }
                }
                visibleSchedules.addAll(schedulelist)
                setupRecyclerView()
                return false
            }

        })
        // The value is reset to null before acting, so a later observer, such as one on a
        // recreated view, receives null instead of replaying OFFLINE and repeating the toast and
        // sync request.
        scheduleViewModel.statusMessage.observe(viewLifecycleOwner, Observer {
            if (it == "OFFLINE") {
                scheduleViewModel.statusMessage.value = null
                Toast.makeText(context, getString(R.string.data_saved), Toast.LENGTH_LONG).show()
                enqueueAutoSync()
            }
        })
        // status is compared with == true, so a null status falls through to the generic failure
        // toast. On success, any open sheet is closed and the list is fetched again for the
        // current filter.
        scheduleViewModel.deleteResponse.observe(viewLifecycleOwner, Observer {
            if (it.status == true) {
                if (bottomSheetDialog != null) {
                    if (bottomSheetDialog!!.isShowing) {
                        bottomSheetDialog!!.dismiss()
                    }
                }
                Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                // The array maps filter positions 0 to 3 onto the same status ids as the when
                // blocks elsewhere. Position 2, for example, requests "9".
                fetchSchedulesByStatus(if (spinnerSchedulesSoryBy == null) "0" else arrayOf("0", "6", "9", "5")[spinnerSchedulesSoryBy.selectedItemPosition])
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show()
            }
        })
        // Stores task types, weeks and months for later sheets. The frequency list goes to the
        // view model, where showBottomSheet reads it to fill both frequency spinners.
        scheduleViewModel.lookupData.observe(viewLifecycleOwner, Observer { response ->
            setScheduleMetadata(response)
            setTaskTypes(response.taskTypeList)
            setWeeks(response.weekList)
            setMonths(response.monthList)
            scheduleViewModel.frequencies = response.frequncyList
        })
        // Only a successful save clears the list and fetches again for the filter's current
        // position. A failed response changes nothing here, because the save click has already
        // dismissed the sheet.
        scheduleViewModel.saveResponse.observe(viewLifecycleOwner, Observer { response ->
            if (response.status) {
                visibleSchedules.clear()
                scheduleAdapter?.notifyDataSetChanged()
                when(spinnerSchedulesSoryBy.selectedItemPosition){
                    0 -> {
                        fetchSchedulesByStatus("0")
                    }
                    1 ->{
                        fetchSchedulesByStatus("6")

                    }
                    2 ->{
                        fetchSchedulesByStatus("9")

                    }
                    3 ->{
                        fetchSchedulesByStatus("5")
                    }

                }
            }
        })
        // Same refresh as after a save, triggered by the mark-done request that onDone sends.
        scheduleViewModel.actionResponse.observe(viewLifecycleOwner, Observer { response ->
            if (response.status) {
                visibleSchedules.clear()
                scheduleAdapter?.notifyDataSetChanged()
                when(spinnerSchedulesSoryBy.selectedItemPosition){
                    0 -> {
                        fetchSchedulesByStatus("0")
                    }
                    1 ->{
                        fetchSchedulesByStatus("6")

                    }
                    2 ->{
                        fetchSchedulesByStatus("9")

                    }
                    3 ->{
                        fetchSchedulesByStatus("5")
                    }

                }
            }
        })
        // Any value other than VISIBLE hides the bar with GONE, so the bar takes no space while
        // idle.
        scheduleViewModel.loadingVisibility.observe(viewLifecycleOwner, Observer { loading ->
            if (loading == Visibility.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }

        })
        // setupRecyclerView asks for a network check each time it builds an adapter. The answer
        // arrives here and decides whether that newest adapter enables its delete action.
        scheduleViewModel.networkAvailable.observe(viewLifecycleOwner, Observer {
            if (scheduleAdapter != null){
                scheduleAdapter!!.deleteEnabled = it
                scheduleAdapter!!.notifyDataSetChanged()
            }
        })
        // Writes the same deleteEnabled flag as the networkAvailable observer, so whichever of the
        // two emits last decides it. The adapter is redrawn so the change shows.
        scheduleViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (scheduleAdapter != null){
                scheduleAdapter!!.deleteEnabled = it
                scheduleAdapter!!.notifyDataSetChanged()
            }
        })
        floatingActionButton.setOnClickListener {
            // The sheet opens only after task types have arrived through lookupData. Until
            // then, taps on the button do nothing.
            if (taskTypes.isNotEmpty())
            showBottomSheet(false, null)
        }
        // The list is cleared first because the field outlives the view. Without the clear, a
        // recreated view would append a second set of labels.
        sortOptions.clear()
        sortOptions.add(getString(R.string.soryByAll))
        sortOptions.add(getString(R.string.soryByOpen))
        sortOptions.add(getString(R.string.soryByOverDue))
        sortOptions.add(getString(R.string.soryByCompleted))
        // Positions in this adapter follow the sortOptions order: 0, 1, 2 and 3 request status ids
        // "0", "6", "9" and "5".
        val soryBySpinnerAdapter = ColoredStringSpinnerAdapter(requireActivity(), sortOptions)
        spinnerSchedulesSoryBy.adapter = soryBySpinnerAdapter
        // Runs on every filter choice, including the spinner's first selection after its adapter
        // is set. It empties the search box and the visible list, then requests the matching
        // status.
        spinnerSchedulesSoryBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                searchview_messages.setQuery("" , false)
                visibleSchedules.clear()
                if (soryBySpinnerAdapter != null) {
                    soryBySpinnerAdapter.notifyDataSetChanged()
                }
                when(position){
                    0 -> {
                        fetchSchedulesByStatus("0")
                    }
                    1 ->{
                        fetchSchedulesByStatus("6")

                    }
                    2 ->{
                        fetchSchedulesByStatus("9")

                    }
                    3 ->{
                        fetchSchedulesByStatus("5")
                    }

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
            return scheduleView
    }

    /**
     * Only forwards the status id. The refreshed list comes back later through the schedules
     * observer, which rebuilds the visible list.
     */
    private fun fetchSchedulesByStatus(statusId: String) {
        scheduleViewModel.updateStatus(statusId)
    }

    /**
     * Builds a new form sheet on each call: in add mode, or prefilled for editing when isEdit is
     * true and item is non-null. Fields stay hidden until a frequency is picked, and Save
     * validates according to that frequency before handing a MaintenanceScheduleTask to
     * saveSchedule. isDialogActive records unsaved edits and decides whether closing asks for
     * confirmation.
     */
    private fun showBottomSheet(isEdit: Boolean, item: SchedulesModel2?) {
        var isDialogActive = false
        // Any sheet still open is closed first, so only one form is visible and bottomSheetDialog
        // refers to the new one.
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog?.isShowing!!) {
                bottomSheetDialog!!.dismiss()
            }
        }
        val view = layoutInflater.inflate(R.layout.bottom_sheet_item_view, null)
        if (activity != null) {
            bottomSheetDialog = BottomSheetDialog(requireContext())
        }
        bottomSheetDialog!!.setContentView(view!!)
        // Outside taps and the default cancel are both disabled. The sheet closes only through the
        // close icon, the back-key listener below, the confirm dialog or a save.
        bottomSheetDialog!!.setCanceledOnTouchOutside(false)
        bottomSheetDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        bottomSheetDialog!!.show()
        bottomSheetDialog!!.setCancelable(false);

        val pbBottomSheetLoading: ProgressBar = view!!.findViewById(R.id.lookupProgress)
        val spinnerTaskType: Spinner = view.findViewById(R.id.spinner_taskType)
        var spinnerFrequency: Spinner = view.findViewById(R.id.spinner_frequency)
        var spinnerdayOftheWeek: Spinner = view.findViewById(R.id.spinner_dayoftheweek)
        var spinnerMonthOfTheYear: Spinner = view.findViewById(R.id.spinner_monthoftheyear)
        var spinnerAddNewTask: Spinner = view.findViewById(R.id.spinner_addNewTask)
        val edTaskname: EditText = view.findViewById(R.id.ed_taskname)
        val edDayOfMonth: EditText = view.findViewById(R.id.ed_dayOfEveryMonth)
        val edLocation: EditText = view.findViewById(R.id.ed_location)
        val tvDueDate: EditText = view.findViewById(R.id.ed_duedate)
        val edDescription: EditText = view.findViewById(R.id.ed_taskdescription)
        val edDayOfYear: EditText = view.findViewById(R.id.ed_dayOfYear)
        val tvStartDate: TextView = view.findViewById(R.id.tv_startDate)
        val tvEndDate: TextView = view.findViewById(R.id.tv_endDate)
        val taskTypeLayout: RelativeLayout = view.findViewById(R.id.spinner_taskTypeLayout)
        val frequencyLayout: RelativeLayout = view.findViewById(R.id.spinner_frequencyLayout)
        val dayOfTheWeekLayout: RelativeLayout = view.findViewById(R.id.spinner_dayoftheweekLayout)
        val monthOfTheYearLayout: RelativeLayout = view.findViewById(R.id.spinner_monthoftheyearLayout)
        val dayOfEveryMonthLayout: LinearLayout = view.findViewById(R.id.ed_dayOfEveryMonthLayout)
        val dayOfTheYearLayout: LinearLayout = view.findViewById(R.id.ed_dayoftheyearLayout)
        val dueDateLayout: LinearLayout = view.findViewById(R.id.ed_duedateLayout)
        // Both are set by the frequency spinner. stringFrq picks the validation branch in the Save
        // handler, and frequencyId is the chosen lookup's id, sent with every non-Immediate task.
        var stringFrq: String? = null
        var frequencyId: Int? = null
        val startDateLayout: LinearLayout = view.findViewById(R.id.datePickerLayout)
        val tvClear: TextView = view.findViewById(R.id.tvClear)
        tvClear.visibility = View.GONE
        val tvSave: Button = view.findViewById(R.id.btn_BottomSheet_Save)
        val imgbtnCancelChanges: ImageView = view.findViewById(R.id.bottomSheetClose)
        val tvTitle: TextView = view.findViewById(R.id.tv_addScheduleTitle)
        // Each spinner list gets a "Select*" entry at position 0. Spinner positions then equal
        // list indexes, and position 0 means nothing chosen.
        var locationLookups: MutableList<LookUpItem> = ArrayList<LookUpItem>()
        var taskNames: MutableList<MonthList2> =  ArrayList<MonthList2>()
        var weeklyLookUps: MutableList<WeekList> =  ArrayList<WeekList>()

        // The start and end date fields open the fragment's date pickers; tvClear shows while an end
        // date is set.
        val datePickers = FrequencySelectionListener(months, ScheduleModel(), tvStartDate, tvEndDate, tvClear)
        tvClear.setOnClickListener() {
            tvEndDate.text = null
            tvClear.visibility = View.GONE
        }

        if (isEdit) {
            tvTitle.text = getString(R.string.edit_schedule)
        }
        val lookups: LiveData<LookupModel> = scheduleViewModel.lookupData
        // LiveData delivers its current value to a new observer, so the sheet's progress bar hides
        // at once if lookups have already arrived. Otherwise it hides on the next lookup emission.
        lookups.observe(viewLifecycleOwner, Observer { pbBottomSheetLoading.visibility = View.GONE })
        // A placeholder with id 0 is put first so the frequencies start at position 1, where the
        // frequency branches below expect Immediate; position 0 means no frequency chosen.
        locationLookups.add(LookUpItem(0, "Select*", 0, 0, "", 0, "", true))
        val data = scheduleViewModel.frequencies
        for (item in data) {
            locationLookups.add(LookUpItem(item.id, item.lookupValue, item.orderLevel, item.createdBy, item.createdDate, item.modifiedBy, item.modifiedDate, item.isActive))
        }
        // Month entries for the Annual month spinner. The placeholder at index 0 lets Save reject
        // an unchosen month by position and lets the edit prefill index this list by spinner
        // position.
        taskNames.add(MonthList2(0, "Select*", 0, 0, "", 0, "", true))
        for (tasktype in months){
            taskNames.add(tasktype)
        }
        // Weekday entries for the Weekly spinner, with the same placeholder layout as the month
        // list.
        weeklyLookUps.add(WeekList(0, "Select*", 0, 0, "", 0, "", true))
        for (tasktype in weeks){
            weeklyLookUps.add(tasktype)
        }
        // The form starts with every frequency-dependent group hidden and its text fields not
        // clickable. The spinner listener below reveals the right groups once a frequency is
        // picked.
        spinnerFrequency.setClickable(false);
        frequencyLayout.setVisibility(View.GONE);
        dayOfTheYearLayout.setVisibility(View.GONE)
        dayOfTheWeekLayout.setVisibility(View.GONE)
        taskTypeLayout.visibility = View.GONE
        monthOfTheYearLayout.visibility = View.GONE
        startDateLayout.visibility = View.GONE
        dayOfEveryMonthLayout.visibility = View.GONE
        edLocation.setClickable(false);
        edDescription.setClickable(false);
        tvDueDate.setClickable(false)
        edTaskname.setClickable(false)
        val taskTypeAdapter = OptionSpinnerAdapter(requireActivity(), taskTypes)
        spinnerTaskType.adapter = taskTypeAdapter

        // This spinner gets the raw frequency list with no placeholder, so in edit mode its
        // position is the frequency minus one.
        val freAdapter = FrequencySpinnerAdapter(requireActivity(), scheduleViewModel.frequencies)
        spinnerFrequency.adapter = freAdapter
        val monthOfYearAdapter = LookupSpinnerAdapter(requireActivity(), taskNames)
        spinnerMonthOfTheYear.adapter = monthOfYearAdapter

        val weeklyDayAdapter = EntrySpinnerAdapter(requireActivity(), weeklyLookUps)
        spinnerdayOftheWeek.adapter = weeklyDayAdapter

        val addNewTaskAdapter = AddNewTaskSpinnerAdapter(requireActivity(), locationLookups)
        spinnerAddNewTask.adapter = addNewTaskAdapter
        // date is computed once, when the sheet opens, and reused each time Immediate is picked in
        // this sheet.
        calendar = Calendar.getInstance()
        val date = dateFormat.format(calendar.time)
        // These are filled by the weekday and month spinner listeners or by the edit prefill. The
        // Weekly and Annual saves unwrap them with !! after checking that a non-placeholder
        // position is selected.
        var dayOfWeek: Int? = null
        var month: Int? = null

        // Positions follow locationLookups: 0 is the placeholder, and 1 to 7 are read as
        // Immediate, Daily, Weekly, Monthly, Quarterly, Bi-Annual and Annual. The labels are tied
        // to positions, not ids, so they match only when the frequencies arrive in that order.
        // Each branch sets stringFrq, chooses which groups show and attaches that frequency's
        // date-picker listeners.
        spinnerAddNewTask.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                frequencyId = locationLookups[position].id
                // Resetting stringFrq means Save matches no branch and just closes the sheet.
                // Every dependent group is hidden.
                if (position == 0) {
                    stringFrq = null
                    edTaskname.setClickable(false)
                    tvDueDate.setClickable(false)
                    edLocation.setClickable(false)
                    tvEndDate.setClickable(false)
                    tvStartDate.setClickable(false)
                    dueDateLayout.setVisibility(View.GONE)
                    monthOfTheYearLayout.setVisibility(View.GONE)
                    dayOfTheYearLayout.setVisibility(View.GONE)
                    startDateLayout.setVisibility(View.GONE)
                    dayOfTheWeekLayout.setVisibility(View.GONE)
                    dayOfEveryMonthLayout.setVisibility(View.GONE)
                } else {

                    when(position) {
                        // Shows only the due-date field, filled with today's date. The start and
                        // end dates and every day or month input are hidden.
                        1 -> {
                            stringFrq = "Immediate"
                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(true)
                            edLocation.setClickable(true)
                            tvDueDate.clearComposingText()
                            tvDueDate.setText(date)

                            startDateLayout.visibility = View.GONE

                            dayOfTheWeekLayout.visibility = View.GONE

                            dayOfTheYearLayout.visibility = View.GONE
                            monthOfTheYearLayout.visibility = View.GONE
                            dayOfEveryMonthLayout.visibility = View.GONE
                        }

                        // Start and end dates only. The due date is hidden, because recurring
                        // branches send the start and end dates instead.
                        2 -> {
                            stringFrq = "Daily"
                            tvStartDate.setOnClickListener(datePickers.StartDateClickListener())
                            tvEndDate.setOnClickListener(datePickers.EndDatePressListener())

                            dayOfTheYearLayout.visibility = View.GONE
                            monthOfTheYearLayout.visibility = View.GONE
                            dayOfEveryMonthLayout.visibility = View.GONE
                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            edLocation.setClickable(true)
                            dayOfTheWeekLayout.visibility = View.GONE
                            startDateLayout.visibility = View.VISIBLE
                            tvStartDate.setClickable(true)
                            tvEndDate.setClickable(true)
                            dueDateLayout.visibility = View.GONE
                        }
                        3 -> {
                            // Adds the weekday spinner. Its listener, attached here, copies the
                            // chosen entry's ID into dayOfWeek for the Weekly save.
                            stringFrq = "Weekly"
                            tvStartDate.setOnClickListener(datePickers.StartDateSelectListener())
                            tvEndDate.setOnClickListener(datePickers.EndDateSelectListener())

                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            tvStartDate.setClickable(true)
                            tvEndDate.setClickable(true)
                            edLocation.setClickable(true)

                            startDateLayout.visibility = View.VISIBLE

                            dayOfTheWeekLayout.visibility = View.VISIBLE

                            dayOfTheYearLayout.visibility = View.GONE

                            dueDateLayout.visibility = View.GONE

                            dayOfEveryMonthLayout.visibility = View.GONE

                            monthOfTheYearLayout.visibility = View.GONE

                            spinnerdayOftheWeek.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    dayOfWeek = weeklyLookUps[position].ID
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                }
                            }
                        }
                        // Shows the day-of-month field next to the dates. Save checks that field
                        // against the 1 to 31 rules.
                        4 -> {
                            stringFrq = "Monthly"
                            tvStartDate.setOnClickListener(datePickers.StartDateClickListener())
                            tvEndDate.setOnClickListener(datePickers.EndDatePressListener())

                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            tvStartDate.setClickable(true)
                            tvEndDate.setClickable(true)
                            edLocation.setClickable(true)

                            dayOfTheYearLayout.visibility = View.GONE
                            startDateLayout.visibility = View.VISIBLE

                            dayOfTheWeekLayout.visibility = View.GONE

                            monthOfTheYearLayout.visibility = View.GONE

                            dayOfEveryMonthLayout.visibility = View.VISIBLE

                            dueDateLayout.visibility = View.GONE

                        }
                        // Dates only, like Daily. This frequency and Bi-Annual use different
                        // listener classes, which behave the same way as Daily's.
                        5 -> {
                            stringFrq = "Quarterly"
                            tvStartDate.setOnClickListener(datePickers.StartDateClickListener())
                            tvEndDate.setOnClickListener(datePickers.EndDatePressListener())

                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            tvStartDate.setClickable(true)
                            edLocation.setClickable(true)
                            dayOfTheYearLayout.visibility = View.GONE
                            startDateLayout.visibility = View.VISIBLE

                            dayOfTheWeekLayout.visibility = View.GONE

                            monthOfTheYearLayout.visibility = View.GONE

                            dayOfEveryMonthLayout.visibility = View.GONE

                            dueDateLayout.visibility = View.GONE

                        }
                        6 -> {
                            stringFrq = "Bi-Annual"
                            tvStartDate.setOnClickListener(datePickers.StartDateTapListener())
                            tvEndDate.setOnClickListener(datePickers.EndDateClickListener())

                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            tvStartDate.setClickable(true)
                            edLocation.setClickable(true)

                            dayOfTheYearLayout.visibility = View.GONE

                            dueDateLayout.visibility = View.GONE

                            startDateLayout.visibility = View.VISIBLE

                            dayOfTheWeekLayout.visibility = View.GONE

                            monthOfTheYearLayout.visibility = View.GONE

                            dayOfEveryMonthLayout.visibility = View.GONE
                        }
                        // Shows the month spinner and the day field next to the dates. The month
                        // listener attached here copies the chosen entry's id into month.
                        7 -> {
                            stringFrq = "Annual"
                            tvStartDate.setOnClickListener(datePickers.StartDatePressListener())
                            tvEndDate.setOnClickListener(datePickers.EndDateTapListener())
                            edTaskname.setClickable(true)
                            tvDueDate.setClickable(false)
                            tvStartDate.setClickable(true)
                            edLocation.setClickable(true)
                            dayOfTheYearLayout.visibility = View.VISIBLE
                            startDateLayout.visibility = View.VISIBLE
                            dueDateLayout.visibility = View.GONE
                            dayOfTheWeekLayout.visibility = View.GONE
                            monthOfTheYearLayout.visibility = View.VISIBLE
                            dayOfEveryMonthLayout.visibility = View.GONE

                            spinnerMonthOfTheYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    month = taskNames[position].id
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                }
                            }
                        }
                    }

                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        })

        // Once the form is filled, any further edit marks the sheet as changed
        Handler().postDelayed({
            // The watcher is attached 2000 ms after the sheet opens, which is later than the 1000
            // ms edit prefill below. Text written by the prefill therefore does not count as a
            // user change, and closing an untouched edit form needs no confirmation.
            val changeWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A change in any watched field marks the form as edited, and nothing resets
                    // the flag while this sheet lives.
                    isDialogActive = true
                }
            }
            edTaskname.addTextChangedListener(changeWatcher)
            edDayOfMonth.addTextChangedListener(changeWatcher)
            edDayOfYear.addTextChangedListener(changeWatcher)
            tvStartDate.addTextChangedListener(changeWatcher)
            tvEndDate.addTextChangedListener(changeWatcher)
            edLocation.addTextChangedListener(changeWatcher)
            edDescription.addTextChangedListener(changeWatcher)
        }, 2000)


        // In edit mode the frequency is selected first, which makes the spinner listener run the
        // matching branch. The other fields are filled one second later.
        if (isEdit) {
            try {
                // Spinner positions equal the frequency id, position 0 being the placeholder. An
                // out-of-range or missing value throws, the exception is swallowed, and the
                // spinner keeps its current selection.
                spinnerAddNewTask.setSelection(item!!.frequency)
            } catch (e: Exception) {
            }

            Handler().postDelayed({
                try {
                    // This spinner has no placeholder, so a stored frequency of 3 selects position
                    // 2.
                    spinnerFrequency.setSelection(item!!.frequency - 1)
                } catch (e: Exception) {
                }
                edTaskname.setText(if (item!!.taskName != null) item!!.taskName else "")
                edDayOfYear.setText(if (item!!.yearDate != null) "" + item!!.yearDate else "")
                edDayOfMonth.setText("" + item!!.dayofthemonth)
                try {
                    // Stored dates come as yyyy-MM-dd, and formatDate turns them into the
                    // dd/MM/yyyy shape the pickers write and Save sends.
                    tvStartDate.setText(if (item!!.startDate != null) "" + formatDate(item!!.startDate!!, "dd/MM/yyyy") else "")
                } catch (e: Exception) {
                }
                try {
                    tvEndDate.setText(if (item!!.endDate != null) "" + formatDate(item!!.endDate!!, "dd/MM/yyyy") else "")
                    tvClear.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
                edLocation.setText(if (item!!.location != null) "" + item!!.location else "")
                edDescription.setText(if (item!!.description != null) "" + item!!.description else "")
                try {
                    // Matches the stored month description to a month entry by trimmed,
                    // lower-cased text, then sets both the spinner and month. The "Select*"
                    // placeholder never equals a month name, and a null monthDesc throws on !!,
                    // which is swallowed and leaves month unset.
                    taskNames.forEachIndexed { index, monthList ->
                        if (monthList.lookupValue!!.lowercase(Locale.getDefault()).trim() == item!!.monthDesc!!.lowercase(Locale.getDefault()).trim()) {
                            spinnerMonthOfTheYear.setSelection(index)
                            month = monthList.id
                        }
                    }
                } catch (e: Exception) {
                }
                try {
                    // The stored weekday value is used directly as a spinner position, where
                    // position 0 is the placeholder.
                    spinnerdayOftheWeek.setSelection(item!!.dayoftheWeek)
                } catch (e: Exception) {
                }
            }, 1000)
        }
        // Read once when the sheet opens. Each task built by Save uses them as the tenant and the
        // creator.
        val tenantId = preferences.careHomeId.toInt()
        val createdBy = preferences.userId.toInt()
        lateinit var ScheduleTaskCreateObject : MaintenanceScheduleTask
            // Each branch validates in the order of its else-if chain and stops at the first
            // failure. It shows an inline error or a toast and returns before the sheet is
            // dismissed.
            tvSave.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Builds the task with the literals 1 and 0 where the other branches pass 2
                    // and frequencyId, no start or end date, and the due-date text. This branch
                    // leaves the Save button enabled.
                    if (stringFrq == "Immediate"){
                        var loc = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val dueDateStr = tvDueDate.text.toString()
                        // isLocationEmpty is true only for length 0. The name is trimmed first, so
                        // a name of only spaces is rejected.
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {

                                // An edit keeps the schedule's existing id, and a new schedule is
                                // sent with id 0.
                                ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                    if (isEdit) item!!.maintainenceScheduleID else 0,
                                    tenantId, taskname, 1, 0,
                                    null, null, dueDateStr, loc, description, 0, 0, 0, 0, createdBy, createdBy, true
                                )
                                scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)

                        }
                    } else if (stringFrq == "Daily") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else  if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            // An empty end date is sent as null rather than as an empty string.
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length != 0) {
                                    edate.toString()
                                } else {
                                    null
                                }, null, location, description, 0, 0, 0, 0, createdBy, createdBy, true
                            )
                            // Save is disabled before the request is sent, so further taps on this
                            // sheet do nothing.
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    } else if (stringFrq == "Weekly") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (spinnerdayOftheWeek.selectedItemPosition == 0){
                            Toast.makeText(
                                context,
                                "Select day of week", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else  if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length != 0) {
                                    edate.toString()
                                } else {
                                    null
                                }, null, location, description, dayOfWeek!!, 0, 0, 0, createdBy, createdBy, true
                            )
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    } else if (stringFrq ==  "Monthly") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        val inputDayofmonth = edDayOfMonth.text.toString()
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (isLocationEmpty(inputDayofmonth)){

                            edDayOfMonth.error = "Enter Day of every month"
                            return
                        } else if (inputDayofmonth.toInt() > 31) {
                            edDayOfMonth.error = "Day entered is not valid for the month"
                            return
                        }
                        else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else  if (!isValidDayValue(edDayOfMonth.text.toString().trim())) {
                            edDayOfMonth.error = "Enter Valid Date Value"
                            return
                        } else if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length == 0) {
                                    null
                                } else {
                                    edate.toString()
                                }, null, location, description, 0, edDayOfMonth.text.toString().trim().toInt(), 0, 0, createdBy, createdBy, true
                            )
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    } else if (stringFrq ==  "Quarterly") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else  if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length == 0) {
                                    null
                                } else {
                                    edate.toString()
                                }, null, location, description, 0,0, 0, 0, createdBy, createdBy, true
                            )
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    } else if (stringFrq ==  "Bi-Annual") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else  if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length == 0) {
                                    null
                                } else {
                                    edate.toString()
                                }, null, location, description, 0,0, 0, 0, createdBy, createdBy, true
                            )
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    } else if (stringFrq ==  "Annual") {
                        val location = edLocation.text.toString().trim()
                        val taskname = edTaskname.text.toString().trim()
                        val description = edDescription.text.toString().trim()
                        val sdate = tvStartDate.text
                        val edate = tvEndDate.text
                        val inputDayofyear = edDayOfYear.text.toString().trim()
                        if (isLocationEmpty(taskname)){
                            edTaskname.error = "Enter Task Name"
                            return
                        } else  if (spinnerMonthOfTheYear.selectedItemPosition == 0){
                            Toast.makeText(
                                context,
                                "Select month", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else  if (inputDayofyear.length == 0 || !isValidDayForMonth(taskNames[spinnerMonthOfTheYear.selectedItemPosition].lookupValue, inputDayofyear.toInt())){
                            Toast.makeText(
                                context,
                                "Day entered is not valid for the month", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else  if (isLocationEmpty(sdate.toString())){
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        } else if (sdate.toString().lowercase(Locale.getDefault()).trim() == "start date") {
                            Toast.makeText(
                                context,
                                "Select start date", Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        else if (!isValidDayValue(inputDayofyear)) {
                            edDayOfYear.error = "Enter Valid Date Value"
                            return
                        } else if (edDescription.text.toString().length == 0) {
                            edDescription.error = "Enter Description"
                            return
                        } else {
                            // Sends the chosen month id and the day as parsed from the trimmed day
                            // field. The weekday and day-of-month slots stay 0.
                            ScheduleTaskCreateObject = MaintenanceScheduleTask(
                                if (isEdit) item!!.maintainenceScheduleID else 0,
                                tenantId,
                                taskname, 2, frequencyId!!, sdate.toString(),
                                if (edate.toString().length == 0) {
                                    null
                                } else {
                                    edate.toString()
                                }, null, location, description, 0, 0, month!!, inputDayofyear.toInt(), createdBy, createdBy, true
                            )
                            tvSave.isEnabled = false
                            scheduleViewModel.saveSchedule(ScheduleTaskCreateObject, item, isEdit)
                        }
                    }
                    // Reached after any branch that did not return, and also when no frequency is
                    // selected. The result of the save arrives later through saveResponse.
                    dismissBottomSheet()
                }

            })


        // Closes at once when nothing was edited. Otherwise it asks through the confirm dialog,
        // whose Yes closes the sheet.
        imgbtnCancelChanges.setOnClickListener { if (!isDialogActive) {
            bottomSheetDialog!!.dismiss()
        } else { showCancelDialog(false, -1) } }
        // Returning true consumes the back key, so the sheet, which cannot be cancelled, closes
        // only through this logic. Other keys return false and are passed on.
        bottomSheetDialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Handle the back button press event here
                // For example, dismiss the BottomSheetDialog
                if (!isDialogActive) {
                    bottomSheetDialog!!.dismiss()
                } else { showCancelDialog(false, -1) }
                true
            } else {
                false
            }
        }
    }

    /**
     * Only the twelve English month names with a capital first letter are recognised, and any
     * other text, such as "Select*", returns false. February allows at most 28, so day 29 is
     * rejected in every year. There is no lower bound, so 0 passes.
     */
    private fun isValidDayForMonth(month: String, days: Int): Boolean {
        return when (month) {
            "January", "March", "May", "July", "August", "October", "December" -> days <= 31
            "April", "June", "September", "November" -> days <= 30
            "February" -> days <= 28
            else -> false
        }
    }

    /**
     * Builds a new adapter over a copy of visibleSchedules on each call, so later changes to that
     * list reach the screen only on the next call. It then asks for network state, whose observer
     * sets deleteEnabled on this adapter, and toggles the no-data text by item count.
     */
    private fun setupRecyclerView(){
        for (item in visibleSchedules) {
            scheduleItems.add(MaintenanceModelMenu(false, item))
        }
        val summaryList = ArrayList<SchedulesModel2>()
        summaryList.addAll(visibleSchedules)
        scheduleAdapter = ScheduleAdapter(requireContext(), summaryList, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,
        false)
        recyclerView.adapter = scheduleAdapter
        scheduleViewModel.checkNetworkAvailability()

        if (scheduleAdapter?.itemCount!! > 0){
            tvNodataSchedules.visibility = View.GONE
        } else {
            tvNodataSchedules.visibility = View.VISIBLE
        }
    }

    /**
     * Must run before any use of the view fields. It also registers the swipe-to-refresh listener.
     */
    private fun bindViews(view: View) {
        searchview_messages = view.findViewById(R.id.searchview_messages)
        recyclerView = view.findViewById(R.id.recyclerview)
        progressBar = view.findViewById(R.id.scheduleProgressBar)
        floatingActionButton = view.findViewById(R.id.scheduleFab)
        spinnerSchedulesSoryBy = view.findViewById(R.id.spinnerSchedulesSoryBy)
        swipeToRefresh_Schedules = view.findViewById(R.id.swipeToRefresh_Schedules)
        tvNodataSchedules = view.findViewById(R.id.tvNodataSchedules)

        // The refresh spinner stops at once, and the new list arrives later through the schedules
        // observer.
        swipeToRefresh_Schedules.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipeToRefresh_Schedules.setRefreshing(false)
                visibleSchedules.clear()
                scheduleAdapter?.notifyDataSetChanged()
                when(spinnerSchedulesSoryBy.selectedItemPosition){
                    0 -> {
                        fetchSchedulesByStatus("0")
                    }
                    1 ->{
                        fetchSchedulesByStatus("6")

                    }
                    2 ->{
                        fetchSchedulesByStatus("9")

                    }
                    3 ->{
                        fetchSchedulesByStatus("5")
                    }

                }
                (activity as MainActivity).resetUnreadState()
            }
        })

    }

    /**
     * True only for length 0. Callers trim first wherever whitespace should count as empty.
     */
    private fun isLocationEmpty(location: String): Boolean {
        return location.length == 0
    }

    /**
     * Null returns false. Otherwise the result is true only when dayPattern matches the whole
     * string, so "31" passes while " 31" and "031" fail.
     */
    private fun isValidDayValue(dayValue: String?): Boolean {
        return dayValue != null && Regex(dayPattern).find(dayValue) != null
    }



    /**
     * position indexes visibleSchedules. The non-empty guard skips callbacks that arrive after a
     * refresh has cleared the list. The done record uses 0 as its own id, fills three fields with
     * the current user id, and its result comes back through actionResponse.
     */
    override fun onDone(position: Int) {
        if (visibleSchedules.isNotEmpty()) {
            val mScheduleId: Int = visibleSchedules[position].maintainenceScheduleID
            val userId: Int = preferences.userId.toInt()
            val scheuleActionDoneModel = MaintenanceScheduleDone(
                0, mScheduleId, userId, userId, userId, true,
            )
            scheduleViewModel.markActionDone(scheuleActionDoneModel)

        }

    }

    /**
     * Only asks for confirmation. The Yes button of that dialog sends the delete.
     */
    override fun onDelete(position: Int) {
        if (visibleSchedules.isNotEmpty()) {
            showCancelDialog(true, position)
        }
    }

    /**
     * Like the add button, this does nothing until task types have arrived.
     */
    override fun onEdit(position: Int) {
        if (visibleSchedules.isNotEmpty()) {
            if (taskTypes.isNotEmpty())
            showBottomSheet(true, visibleSchedules[position])
        }
    }

    /**
     * Serves two purposes: confirming a delete (isDelete true, with position into
     * visibleSchedules) and confirming a discard of the form (isDelete false, with position unused
     * and callers pass -1). Any earlier dialog is dismissed first. Only the delete case replaces
     * the layout's text.
     */
    fun showCancelDialog(isDelete: Boolean, position: Int) {
        if (cancelDialog != null) {
            if (cancelDialog!!.isShowing) {
                cancelDialog!!.dismiss()
            }
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
        val inflater: LayoutInflater = LayoutInflater.from(requireActivity())
        val dialogView: View = inflater.inflate(R.layout.dialog_cancel_changes, null, false)
        builder.setView(dialogView)
        cancelDialog = builder.create()
        // The transparent window background lets the inflated layout draw its own background.
        cancelDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cancelDialog!!.show()

        val imvCancelDialogClose = dialogView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnYes = dialogView.findViewById<AppCompatButton>(R.id.btnYes)
        val btnNo = dialogView.findViewById<AppCompatButton>(R.id.btnNo)
        val dialogName = dialogView.findViewById<TextView>(R.id.text_dialog_name)
        if (isDelete) {
            dialogName.text = getString(R.string.doYouReallyWantToDelete)
        }
        btnNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancelDialog!!.dismiss()
            }
        })
        imvCancelDialogClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancelDialog!!.dismiss()
            }
        })
        btnYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // position is read when Yes is tapped, so it indexes visibleSchedules as it stands
                // at that moment.
                if (isDelete) {
                    scheduleViewModel.deleteSchedule(MaintenanceScheduleRef(visibleSchedules[position].maintainenceScheduleID, preferences.userId))
                } else {
                    dismissBottomSheet()
                }

                cancelDialog!!.dismiss()
            }
        })
    }

    /**
     * Only replaces the reference. Callers must rebuild visibleSchedules and the adapter
     * themselves, as the schedules observer does.
     */
    fun setAllSchedules(data: List<SchedulesModel2>) {
        allSchedules = data
    }

    fun getAllSchedules(): List<SchedulesModel2> {
        return allSchedules
    }

    /**
     * Replacing this with a non-empty list is what enables the add button and the edit callback.
     */
    fun setTaskTypes(data: List<TaskTypeList2>) {
        taskTypes = data
    }

    fun getTaskTypes(): List<TaskTypeList2> {
        return taskTypes
    }

    /**
     * Later sheets copy this list. A sheet that is already open keeps the entries it copied when
     * it opened.
     */
    fun setMonths(data: List<MonthList2>) {
        months = data
    }

    fun setWeeks(data: List<WeekList>) {
        weeks = data
    }

    fun setScheduleMetadata(data: LookupModel) {

    }

    fun onLoadingChanged(show: Boolean) {

    }

    /**
     * Does nothing when no sheet exists or it is already hidden, so the Save handler can call it
     * after any branch.
     */
    fun dismissBottomSheet() {

        if (bottomSheetDialog != null) {
            if (bottomSheetDialog!!.isShowing) {
                bottomSheetDialog!!.dismiss()
            }
        }
    }

    /**
     * Parses yyyy-MM-dd, then reformats with formattype by switching the same SimpleDateFormat's
     * pattern. Null or empty input gives an empty string, and text that fails to parse is returned
     * unchanged. Parsing reads from the start of the text, so content after the date part, such as
     * a time, is ignored.
     */
    private fun formatDate(date: String?, formattype: String?): String? {

        return try {
            if (date == null || date!!.length == 0) {
                ""
            } else {
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val newDate = format.parse(date)
                format.applyPattern(formattype)
                format.format(newDate)
            }
        } catch (e: Exception) {
            date
        }
    }

   /**
    * Parses both values as dd/MM/yyyy and returns true only when both are non-empty, both parse,
    * and the start is strictly later than the end. Equal dates, an empty end and unparsable text
    * all give false. For example, start 10/05 and end 09/05 of one year gives true, and the picker
    * that wrote the later value clears it.
    */
   fun isStartAfterEnd(startDate: String?, endDate: String?): Boolean {
        val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        return if (startDate == null || startDate!!.length == 0) {
            false
        } else if (endDate == null || endDate!!.length == 0) {
            false
        } else {
            try {
                val sDate: Date = dateFormatter.parse(startDate)
                val eDate: Date = dateFormatter.parse(endDate)
                val calendar = GregorianCalendar()
                calendar.time = sDate
                val calendar1 = GregorianCalendar()
                calendar1.time = eDate
                if (calendar.after(calendar1)) {
                    return true
                }
            } catch (e: Exception) {
                false
            }
            false
        }
    }

   /**
    * Queues AutoSyncWorker to run once a network connection exists. REPLACE cancels any pending
    * request under the same unique name, so repeated offline saves leave a single queued sync.
    */
   private fun enqueueAutoSync() {
       val constraints = Constraints.Builder()
           .setRequiredNetworkType(NetworkType.CONNECTED)
           .build()
       val syncRequest: OneTimeWorkRequest =  OneTimeWorkRequestBuilder<AutoSyncWorker>()
           .addTag("AUTO_SYNC")
           .setConstraints(constraints)
           .build()
       WorkManager.getInstance(requireActivity())
           .enqueueUniqueWork("AUTO_SYNC_WORK", ExistingWorkPolicy.REPLACE, syncRequest)
   }

    /**
     * Groups the date-picker click listeners the form uses. Each picker opens on today with
     * earlier days blocked. Start listeners write startDate, end listeners write endDate and
     * reveal endDateGroup, and each one clears the value it just wrote when isStartAfterEnd
     * reports the start after the end. The four start classes behave alike, as do the four end
     * classes, and the frequency spinner listener chooses the pair.
     */
    inner class FrequencySelectionListener(
        private val months: List<MonthList2>,
        private val model: ScheduleModel,
        private val startDate: TextView,
        private val endDate: TextView,
        private val endDateGroup: View
    ) {
        /**
         * Used for the Weekly start date. Each tap builds a new dialog and a new set-listener
         * bound to this form's fields.
         */
        inner class StartDateSelectListener: View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day =  c.get(Calendar.DAY_OF_MONTH)
                val dpd =  DatePickerDialog(requireActivity(), StartDateSelectSetListener(), year, month, day)
                // Set to one second before now, so the current day stays selectable while past
                // days are blocked.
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
                    // DatePicker months are zero-based, so January arrives as 0 and is written as
                    // month 1.
                    val n = month + 1
                    // Single-digit days get a leading zero so the text is always
                    // dd/MM/yyyy-shaped, e.g. day 7 becomes "07", which the later string
                    // comparison in isStartAfterEnd relies on.
                    if (dayOfMonth < 10) {
                        startDate.text = "0$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    } else {
                        startDate.text = "$dayOfMonth/${StringUtils.formatMonth(n)}/$year"
                    }
                    // The check runs on the freshly written text of both fields, so an empty end
                    // field is still passed in; what an empty value yields is decided by
                    // isStartAfterEnd.
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        // An emptied start field is what the Save handler treats as no start date,
                        // so the user must pick again before saving.
                        startDate.text = ""
                    }
                }
            }
        }


        /**
         * Used for the Bi-Annual start date, with the same behaviour as the other start-date
         * listeners.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
         * Used for the Bi-Annual end date. Unlike the start listeners, it also reveals
         * endDateGroup, the clear link, and hides it again if the date is rejected.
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
                    // The clear link shows as soon as an end date is written, so the user can
                    // remove the optional end date.
                    endDateGroup.visibility = View.VISIBLE
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
                        startDate.text.toString(),   // These two values are your start
                        endDate.text.toString()   // and end timestamps in string format
                    )
                    if (isStartmonthAfterEndmonth) {
                        Toast.makeText(
                            context,
                            getString(R.string.endDateCannotbeLessThanStart), Toast.LENGTH_LONG
                        ).show()
                        // The end date is optional, so clearing it still lets the form be saved,
                        // and Save then sends null.
                        endDate.text = ""
                        endDateGroup.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Used for the Annual start date, with the same behaviour as the other start-date
         * listeners.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
         * Used for the Daily, Monthly and Quarterly end dates.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
         * Indexes the months list it was built with, which has no placeholder, so position 0 is
         * the first month. Only the twelve English month names update model.monthId, and any other
         * value leaves it unchanged.
         */
        inner class MonthSelectionListener: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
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
         * Used for the Annual end date, with the same behaviour as the other end-date listeners.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
         * Used for the Daily, Monthly and Quarterly start dates.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
         * Used for the Weekly end date, paired with StartDateSelectListener.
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
                    val isStartmonthAfterEndmonth: Boolean = isStartAfterEnd(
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
     * Hides the given error view and empties the text field in one tap.
     */
    class ClearFieldsClickListener(private val errorView: TextView, private val textField: TextView) : View.OnClickListener {
        override fun onClick(v: View?) {
            errorView.visibility = View.GONE
            textField.text = ""
        }
    }

    /**
     * Unlike the inline loading observer in onCreateView, which uses GONE, this hides the bar with
     * INVISIBLE, so the bar keeps its layout space while hidden.
     */
    class LoadingVisibilityObserver<T>(private val progressBar: ProgressBar) : Observer<Visibility> {
        override fun onChanged(loading: Visibility) {
            if (loading == Visibility.VISIBLE) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.INVISIBLE
            }
        }
    }
}
