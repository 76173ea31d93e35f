/*
 * Shows the signed-in user's maintenance jobs in a paged list that is filtered by a status
 * spinner, a free-text search and an optional date. From the list the user can add or edit a job,
 * mark it done, reply to whoever raised it with optional photo attachments, and view its media.
 * Every request goes through the activity-scoped MyJobsViewModel: the fragment builds request
 * objects from the preferences and the current filter widgets, and observers on the view model's
 * LiveData redraw the list, the calendar dots and the bottom sheets. Shared state includes
 * statusId, which loadJobs must set before the search, date, clear or paging handlers parse it, as
 * well as jobsList, usersList, calendarEvents and the view model's pageNumber and imagePaths.
 * Several observers null or reset their LiveData after handling a value, so each value is acted on
 * once.
 */
package com.welrolor.maintenance.schedule

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrolor.maintenance.R
import com.welrolor.maintenance.calendar.CalendarEvent
import com.welrolor.maintenance.calendar.builder.CalendarBuilder
import com.welrolor.maintenance.calendar.listeners.CalendarListener
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.JobMediaFile
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.MaintenanceJob
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MaintenanceJobsReplyResponse
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MyJobCalendarRequest
import com.welrolor.maintenance.model.MyJobsCalendarResponse
import com.welrolor.maintenance.model.MyJobsDoneRequest
import com.welrolor.maintenance.model.RaisedByList2
import com.welrolor.maintenance.model.SaveMaintainenceJobsRequest
import com.welrolor.maintenance.model.SaveMaintenanceJobResponse
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.adapters.ColoredStringSpinnerAdapter
import com.welrolor.maintenance.adapters.ImageAdapter
import com.welrolor.maintenance.adapters.MyJobsAdapter
import com.welrolor.maintenance.adapters.RaisedByAdapter
import com.welrolor.maintenance.viewmodel2.MyJobsViewModel
import com.welrolor.maintenance.utils.PermissionChecker
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.workmanager.AutoSyncWorker
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody
import dagger.android.support.DaggerFragment

/**
 * Registers itself as the listener for the jobs adapter's row actions and edits, and for removals
 * in the reply sheet's image strip, so those adapters call back into onActionClick, onEditClick
 * and onRemove.
 */
class MyJobsFragment : DaggerFragment(), MyJobsAdapter.JobActionListener, ImageAdapter.ImageRemoveListener {

    /**
     * Holds the current discard-changes prompt, so a new request first dismisses any copy still
     * showing.
     */
    private var cancelChangesDialog: AlertDialog? = null


    /**
     * Its selected position, 0 to 5, picks the status id passed to loadJobs and loadCalendar. The
     * same position-to-id table appears in four places, and all of them must stay in step with the
     * order of sortOptions.
     */
    private lateinit var spinnerSoryBy: Spinner

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Fetched through the activity's ViewModelProvider, so its paging counters, image paths and
     * LiveData values outlive this fragment's view.
     */
    lateinit var myJobsViewModel: MyJobsViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Status id of the current filter, kept as a string. It is set only by loadJobs and is parsed
     * with Integer.parseInt by the search, date, clear and paging handlers, which all need it to
     * be non-null by the time they run.
     */
    var statusId: String? = null
        private set

    @Inject
    lateinit var preferences: AppPreferences

    lateinit var swipeToRefresh_MyJobs: SwipeRefreshLayout
    lateinit var recyclerView_MyJobs: RecyclerView
    lateinit var fab: FloatingActionButton
    lateinit var progress_Loading: ProgressBar
    lateinit var tvNodataJobs: TextView
    lateinit var tvJobTitle: TextView
    lateinit var searchview_messages: SearchView

    /**
     * The filter date, shown as dd/MM/yyyy or left empty; formatDate turns this text into the
     * request's date. Inside showAddJobDialog a local tvDate hides this field.
     */
    var tvDate: TextView? = null
        private set
    lateinit var tvClear: TextView

    /**
     * Both sheets are rebuilt each time they open; these fields let the observers and close
     * handlers dismiss whichever instance is current.
     */
    private var addJobBottomSheet: BottomSheetDialog? = null
    private var replyBottomSheet: BottomSheetDialog? = null
    var jobsAdapter: MyJobsAdapter? = null
        private set

    var usersAdapter: RaisedByAdapter? = null

    /**
     * Set by startCamera and by a gallery pick. For a camera result, onActivityResult only checks
     * that it is non-null before cropping.
     */
    private var imageFileName: String? = null
    /**
     * Content URI handed to the camera as EXTRA_OUTPUT and read back when the crop starts.
     */
    private var cameraImageUri: Uri? = null
    private var imagesAdapter: ImageAdapter? = null
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private val requestCodeCamera = 1
    private val requestCodeGallery = 2

    lateinit var rv_gridItemBottomSheet_Images: RecyclerView

    /**
     * While this is true, handleAddJobClose and handleReplyClose dismiss the open sheet outright
     * instead of showing the discard prompt.
     */
    private var isEditing = true

    private var cameraGalleryDialog: AlertDialog? = null



    /**
     * Labels for spinnerSoryBy. Their order decides which spinner position maps to which status id
     * in the when blocks.
     */
    private var sortOptions: MutableList<String> = ArrayList()

    /**
     * A plain factory with no arguments; the fragment reads nothing from a Bundle.
     */
    companion object {
        fun create(): MyJobsFragment = MyJobsFragment()
    }

    /**
     * Receiver id taken from the job last opened in the reply sheet. The jobDetail observer sends
     * attachments to it and then sets it back to -1.
     */
    var assignedTo: Int? = -1
    /**
     * Name of whoever raised that job. It is stored with assignedTo and passed as the receiver
     * name when attachments are sent.
     */
    var raiseByDesc: String? = ""
        private set

    /**
     * Receives the day picked in the calendar popup opened from tvDate. It writes that day to
     * tvDate and reloads page 0 using the current status and search text.
     */
    private val calendarListener: CalendarListener = object : CalendarListener {
        override fun onDatesSelected(calendars: List<Calendar>) {
            try {
                // Only the first selected day is used. An empty list throws here, and the catch
                // below swallows it, which leaves the filter unchanged.
                val day = calendars[0][Calendar.DAY_OF_MONTH]
                val year = calendars[0][Calendar.YEAR]
                // Calendar.MONTH counts from zero, so it is raised by one. Day 5 with MONTH 2
                // gives the text 05/03/ followed by the year.
                val month = calendars[0][Calendar.MONTH] + 1

                var newMonth = "" + month
                if (newMonth.length != 2) {
                    newMonth = "0$newMonth"
                }
                if (day < 10) {
                    tvDate!!.text = "0" + day + "/" + newMonth + "/" + year
                } else {
                    tvDate!!.text = "" + day + "/" + newMonth + "/" + year
                }
                tvClear.visibility = View.VISIBLE
                // Resetting to page 0 makes the jobsList observer replace the list rather than
                // append to it.
                myJobsViewModel.pageNumber = 0
                val requestData = JobsRequest(
                    Integer.parseInt(preferences.userId),
                    Integer.parseInt(statusId!!),
                    myJobsViewModel.pageNumber,
                    myJobsViewModel.pageSize,
                    searchview_messages.query.toString(),
                    formatDate(tvDate!!.text.toString()),
                    preferences.careHomeId
                )
                myJobsViewModel.loadJobs(requestData)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Backing list handed to MyJobsAdapter. It is replaced as a whole on each page-0 response, and
     * the action handlers and the jobDoneResult observer read it by position.
     */
    var jobsList: MutableList<MaintenanceJobData>? = ArrayList()
        private set

    /**
     * Wires the whole screen. The view model is fetched and the views are bound first. Observers
     * are registered next, and the initial loadCalendar and loadJobs("0") calls run before the
     * search, date and clear listeners are attached, so statusId is already set when any of those
     * can fire.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Because the scope is the activity, this fragment and any other owner asking the same
        // activity share one instance.
        myJobsViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(MyJobsViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_my_jobs, container, false)
        bindViews(view)
        // Role id 18 gets the myjobs title and every other role gets the general jobs title.
        // Nothing else on this screen checks the role.
        if (preferences.userRoleId == "18") {
            tvJobTitle.setText(R.string.myjobs)
        } else {
            tvJobTitle.setText(R.string.jobs)
        }
        // sortOptions is a field that survives view recreation, so it is cleared before it is
        // refilled; otherwise the labels would pile up.
        sortOptions.clear()
        sortOptions.add(getString(R.string.soryByAll))
        sortOptions.add(getString(R.string.soryByOpen))
        sortOptions.add(getString(R.string.soryByOverDue))
        sortOptions.add(getString(R.string.soryByCompleted))
        sortOptions.add(getString(R.string.soryBy24hrs))
        sortOptions.add(getString(R.string.soryBy7days))
        val adapter = ColoredStringSpinnerAdapter(requireContext(), sortOptions)
        spinnerSoryBy.adapter = adapter
        // Changing the filter empties the dots and the list at once, then requests both the job
        // list and the calendar for the new status.
        spinnerSoryBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The calendarList observer refills this once loadCalendar answers.
                calendarEvents!!.clear()
                updateJobList(ArrayList())
                jobsList!!.clear()
                if (jobsAdapter != null) {
                    jobsAdapter!!.notifyDataSetChanged()
                }
                // Sort option position to job status id
                var myJobCalendarRequest: MyJobCalendarRequest? = null
                // Positions 0 to 5 map in turn to status ids 0, 6, 9, 5, 8 and 7. The six labels
                // in sortOptions cover every position the spinner can report.
                when (position) {
                    0 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("0", "", "")
                        loadJobs("0")
                    }
                    1 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("6", "", "")
                        loadJobs("6")
                    }
                    2 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("9", "", "")
                        loadJobs("9")
                    }
                    3 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("5", "", "")
                        loadJobs("5")
                    }
                    4 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("8", "", "")
                        loadJobs("8")
                    }
                    5 -> {
                        myJobCalendarRequest = MyJobCalendarRequest("7", "", "")
                        loadJobs("7")
                    }
                }
                myJobsViewModel.loadCalendar(myJobCalendarRequest!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Made once per view over the view model's imagePaths and reused by every reply sheet.
        // Code that changes imagePaths notifies this adapter afterwards.
        imagesAdapter = ImageAdapter(requireActivity(), myJobsViewModel.imagePaths, this)


        // Observe response
        myJobsViewModel.statusText.observe(viewLifecycleOwner, object : Observer<String?> {
            // A non-null status message closes both sheets and shows the message. It also hides
            // the clear button, but tvDate keeps its text, and the list is reloaded for the
            // spinner's current status.
            override fun onChanged(message: String?) {
                if (message != null) {
                    if (addJobBottomSheet != null) {
                        addJobBottomSheet!!.dismiss()
                    }
                    if (replyBottomSheet != null) {
                        if (replyBottomSheet!!.isShowing) {
                            replyBottomSheet!!.dismiss()
                        }
                    }
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    tvClear.visibility = View.GONE
                    // Uses the same position-to-status table as onItemSelected.
                    when (spinnerSoryBy.selectedItemPosition) {
                        0 -> loadJobs("0")
                        1 -> loadJobs("6")
                        2 -> loadJobs("9")
                        3 -> loadJobs("5")
                        4 -> loadJobs("8")
                        5 -> loadJobs("7")
                    }
                    // Clearing the value stops the message from being shown and acted on again
                    // when a recreated view observes this activity-scoped LiveData.
                    myJobsViewModel.statusText.value = null
                }
            }
        })

        myJobsViewModel.errorText.observe(viewLifecycleOwner, object : Observer<String?> {
            // Every error string is shown as a toast when it arrives; this value is never cleared.
            override fun onChanged(message: String?) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        })

        myJobsViewModel.loading.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            // The value drives the adapter's editable flag directly. A null emission would throw on !!.
            override fun onChanged(isInternetAvailable: Boolean?) {
                // Before the first page-0 response there is no adapter yet, so the value is
                // ignored.
                if (jobsAdapter != null) {
                    jobsAdapter!!.editable = isInternetAvailable!!
                    jobsAdapter!!.notifyDataSetChanged()
                }
            }
        })

        myJobsViewModel.connected.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            // Feeds the same editable flag as the loading observer above, so whichever of the two
            // emits last decides whether rows can be edited.
            override fun onChanged(aBoolean: Boolean?) {
                if (jobsAdapter != null) {
                    jobsAdapter!!.editable = aBoolean!!
                    jobsAdapter!!.notifyDataSetChanged()
                }
            }
        })

        myJobsViewModel.state.observe(viewLifecycleOwner, object : Observer<Visibility?> {
            // Only Visibility.VISIBLE shows the progress bar; any other value, null included,
            // hides it.
            override fun onChanged(visibility: Visibility?) {
                if (visibility == Visibility.VISIBLE) {
                    progress_Loading.visibility = View.VISIBLE
                } else {
                    progress_Loading.visibility = View.GONE
                }
            }
        })
        // The first calendar and list loads use status 0, which matches the spinner's default
        // position 0.
        val myJobCalendarRequest = MyJobCalendarRequest("0", "", "")
        myJobsViewModel.loadCalendar(myJobCalendarRequest)
        loadJobs("0")
        myJobsViewModel.jobsList.observe(viewLifecycleOwner, object : Observer<List<MaintenanceJobData>?> {
            // Any response clears isFirstLoad, which the scroll listener set to block more page
            // requests until this one arrives. On page 0, jobsList is replaced and a fresh adapter
            // is built; later pages are handed to appendJobs on the existing adapter.
            override fun onChanged(responses: List<MaintenanceJobData>?) {
                myJobsViewModel.isFirstLoad = false
                if (responses != null) {
                    if (myJobsViewModel.pageNumber == 0) {
                        updateJobList(responses)
                        jobsList!!.clear()
                        jobsList!!.addAll(responses)
                        setupRecyclerView()
                    } else {
                        jobsAdapter!!.appendJobs(responses.toList())
                    }
                }
            }
        })

        myJobsViewModel.summaryData.observe(viewLifecycleOwner, object : Observer<AllUsersResponse?> {
            override fun onChanged(it: AllUsersResponse?) {
                // Rebuilds usersList with a blank entry (id -1) at index 0 and the users sorted by
                // userName after it. The add-job sheet treats index 0 as no choice, and its save
                // check treats a list of size 1 as no users loaded.
                usersList!!.clear()
                usersList!!.add(RaisedByList2(-1, "", ""))
                if (it!!.usersList != null && !it.usersList!!.isEmpty()) {
                    it.usersList?.sortedBy { user -> user.userName }?.forEach { usersdata ->
                        usersList!!.add(
                            RaisedByList2(
                                usersdata.userID.toInt(),
                                usersdata.userName ?: "",
                                usersdata.roleName ?: ""
                            )
                        )
                    }
                }
                // A new adapter is made on every update, and each add-job sheet picks up whichever
                // adapter exists when it opens.
                usersAdapter = RaisedByAdapter(requireContext(), usersList!!)
            }
        })

        myJobsViewModel.calendarList.observe(viewLifecycleOwner, object : Observer<List<MyJobsCalendarResponse>> {
            // Turns the calendar response into coloured dots. For spinner positions 1, 2 and 3,
            // each entry gets its own dot of a fixed colour. For the other positions, entries are
            // grouped by day, assuming entries for the same day sit next to each other. Each day
            // then gets one dot: red if any entry has statusID 9, otherwise amber if any has 6,
            // otherwise the plain dot.
            override fun onChanged(responses: List<MyJobsCalendarResponse>) {
                // Status flags carry over between entries that share the same day
                var isOverdueStatus = false
                var isOpenStatus = false
                calendarEvents!!.clear()
                for (i in responses.indices) {
                    // Each entry is parsed inside its own try, so a date that is missing or
                    // unparsable skips only that entry. Flags already set for its group stay set.
                    try {
                        if (spinnerSoryBy.selectedItemPosition == 1) {
                            // Each dot is placed at the entry's full date and time, parsed with
                            // the 'T'-separated pattern.
                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                            val cal = Calendar.getInstance()
                            val date = sdf.parse(responses[i].completedDate)
                            cal.time = date
                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_amber))
                        } else if (spinnerSoryBy.selectedItemPosition == 2) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                            val cal = Calendar.getInstance()
                            val date = sdf.parse(responses[i].completedDate)
                            cal.time = date
                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_red))
                        } else if (spinnerSoryBy.selectedItemPosition == 3) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                            val cal = Calendar.getInstance()
                            val date = sdf.parse(responses[i].completedDate)
                            cal.time = date
                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot))
                        } else {
                            // Parsing with the day-only pattern reads just the leading date part,
                            // because SimpleDateFormat.parse(String) stops once the pattern is
                            // satisfied. As a result, two entries at different times on the same
                            // day compare as equal dates.
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                            val d1 = sdf.parse(responses[i].completedDate)
                            // The first entry opens the first group. Its dot is added here only
                            // when it is the only entry; otherwise a later date change or the last
                            // entry flushes the group.
                            if (i == 0) {
                                if (responses[i].statusID == 9) {
                                    isOverdueStatus = true
                                }
                                if (responses[i].statusID == 6) {
                                    isOpenStatus = true
                                }
                                if (responses.size == 1) {
                                    if (isOverdueStatus) {
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_red))
                                    } else if (isOpenStatus) {
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_amber))
                                    } else {
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot))
                                    }
                                }
                            } else {
                                val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                val backdate = sdf1.parse(responses[i - 1].completedDate)
                                // Same day as the previous entry: accumulate its status into the
                                // current group, and add its dot only if this is the final entry.
                                if (d1 == backdate) {
                                    // Later entries on the same day can only raise the flags,
                                    // never lower them. This is why overdue wins over open for
                                    // that day's dot.
                                    if (responses[i].statusID == 9) {
                                        isOverdueStatus = true
                                    }
                                    if (responses[i].statusID == 6) {
                                        isOpenStatus = true
                                    }
                                    if (i == responses.size - 1) {
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        cal.time = sdf.parse(responses[i].completedDate)
                                        calendarEvents!!.add(CalendarEvent(cal, if (isOverdueStatus) R.drawable.event_dot_red else if (isOpenStatus) R.drawable.event_dot_amber else R.drawable.event_dot))
                                    }
                                } else {
                                    // A date change flushes the previous group at the previous
                                    // entry's time. Example: two entries on day A with statusID 6
                                    // and 5, then one on day B with 9. At the third entry the
                                    // change adds an amber dot for day A, resets the flags, sets
                                    // overdue for B and, because it is the last entry, adds a red
                                    // dot for day B.
                                    if (isOverdueStatus) {
                                        responses[i - 1].completedDate
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i - 1].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_red))
                                    } else if (isOpenStatus) {
                                        responses[i - 1].completedDate
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i - 1].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_amber))
                                    } else {
                                        responses[i - 1].completedDate
                                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                        val cal = Calendar.getInstance()
                                        val date = sdf.parse(responses[i - 1].completedDate)
                                        cal.time = date
                                        calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot))
                                    }
                                    // The flags are cleared before the current entry opens its own
                                    // group, so one day's status never colours the next day.
                                    isOverdueStatus = false
                                    isOpenStatus = false
                                    if (responses[i].statusID == 9) {
                                        isOverdueStatus = true
                                    }
                                    if (responses[i].statusID == 6) {
                                        isOpenStatus = true
                                    }
                                    // The final entry never sees a following date change, so its
                                    // group is flushed here. When the last entry shares the
                                    // previous day, its group is flushed in the same-day branch
                                    // above instead.
                                    if (i == responses.size - 1) {
                                        if (isOverdueStatus) {
                                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                            val cal = Calendar.getInstance()
                                            val date = sdf.parse(responses[i].completedDate)
                                            cal.time = date
                                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_red))
                                        } else if (isOpenStatus) {
                                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                            val cal = Calendar.getInstance()
                                            val date = sdf.parse(responses[i].completedDate)
                                            cal.time = date
                                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot_amber))
                                        } else {
                                            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
                                            val cal = Calendar.getInstance()
                                            val date = sdf.parse(responses[i].completedDate)
                                            cal.time = date
                                            calendarEvents!!.add(CalendarEvent(cal, R.drawable.event_dot))
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
        myJobsViewModel.loadDashboard()
        myJobsViewModel.jobDetail.observe(viewLifecycleOwner, object : Observer<MaintenanceJobsReplyResponse?> {
            // Acts only on a successful reply that has at least one replied id. It closes the
            // reply sheet and reloads the list for the current filter. If photos are attached, it
            // sends them in a separate multipart message with the text MyJobs to the stored
            // assignedTo, then clears assignedTo and this LiveData.
            override fun onChanged(it: MaintenanceJobsReplyResponse?) {
                if (it != null) {
                    if (it.status && it.repliedIdList != null) {
                        if (!it.repliedIdList.isEmpty()) {
                            Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
                            if (replyBottomSheet != null) {
                                replyBottomSheet!!.dismiss()
                            }
                            when (spinnerSoryBy.selectedItemPosition) {
                                0 -> loadJobs("0")
                                1 -> loadJobs("6")
                                2 -> loadJobs("9")
                                3 -> loadJobs("5")
                                4 -> loadJobs("8")
                                5 -> loadJobs("7")
                            }
                            if (myJobsViewModel.imagePaths != null && myJobsViewModel.imagePaths.size > 0) {
                                sendMessage(assignedTo!!, "MyJobs", false, raiseByDesc!!)
                                assignedTo = -1
                            }
                            myJobsViewModel.jobDetail.value = null
                        }
                    }
                }
            }
        })

        // These two observers use the view lifecycle as owner, so they detach when this view is
        // destroyed and a recreated view registers fresh ones.
        myJobsViewModel.savedLocally.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            // The flag is set back to false first, so a re-delivered true does not toast or
            // schedule again. Then a background sync is queued, and the list, search and date
            // filter are reset.
            override fun onChanged(it: Boolean?) {
                if (it!!) {
                    myJobsViewModel.savedLocally.value = false
                    Toast.makeText(context, getString(R.string.data_saved), Toast.LENGTH_SHORT).show()
                    scheduleAutoSync()
                    resetJobList()
                }
            }
        })

        myJobsViewModel.sendMessageResult.observe(viewLifecycleOwner, object : Observer<MessageStatus?> {
            // On a result, the attachments are cleared and their strip is redrawn. The isShowing
            // check dismisses the reply sheet whatever the value, null included.
            override fun onChanged(item: MessageStatus?) {
                if (item != null) {
                    Toast.makeText(requireActivity(), item.message, Toast.LENGTH_SHORT).show()
                    myJobsViewModel.imagePaths.clear()
                    imagesAdapter!!.notifyDataSetChanged()
                    myJobsViewModel.sendMessageResult.value = null
                }
                if (replyBottomSheet != null) {
                    if (replyBottomSheet!!.isShowing) {
                        replyBottomSheet!!.dismiss()
                    }
                }
            }
        })

        // Observe the messages, with an observer of this view's own (an empty lambda would be one
        // shared instance, still attached to an earlier view's lifecycle)
        myJobsViewModel.savedJobIds.observe(viewLifecycleOwner, object : Observer<List<MaintenanceJob>?> {
            override fun onChanged(it: List<MaintenanceJob>?) {}
        })

        myJobsViewModel.jobDoneResult.observe(viewLifecycleOwner, object : Observer<SaveMaintenanceJobResponse?> {
            // Only the arrival of a result matters here; the response's content is not read.
            override fun onChanged(it: SaveMaintenanceJobResponse?) {
                if (jobsList != null) {
                    // selectedJobPosition is set only by the "Done" action. Until then, and again
                    // once the message is sent, it is -1 and no completion message is sent.
                    if (jobsList!!.size > 0 && selectedJobPosition > -1) {
                        // The completion note goes to the job's raisedBy user. Its text is the job
                        // title followed by " -  completed", or just "completed" when the title is
                        // null.
                        myJobsViewModel.sendMessage(
                            SendMessageModel(
                                preferences.userId,
                                1,
                                jobsList!![selectedJobPosition].raisedBy,
                                preferences.userId,
                                1,
                                false,
                                false,
                                if (jobsList!![selectedJobPosition].title != null) jobsList!![selectedJobPosition].title + " -  completed" else "completed",
                                preferences.userId,
                                false,
                                jobsList!![selectedJobPosition].raiseByDesc!!,
                                preferences.careHomeId
                            )
                        )
                        selectedJobPosition = -1
                    }
                }
            }
        })


        // Opens the calendar popup marked with the current dots. The user's pick comes back
        // through calendarListener.
        tvDate!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                val calendarBuilder = CalendarBuilder(requireContext(), calendarListener)
                calendarBuilder.setEvents(calendarEvents!!)
                calendarBuilder.setMode(1)
                calendarBuilder.setPrimaryColor(R.color.colorPrimaryDark)
                calendarBuilder.setAccentColor(R.color.colorPrimary)
                val calendarView = calendarBuilder.build()
                calendarView.show()
            }
        })

        // Pull-to-refresh runs the same full reset that a local save triggers.
        swipeToRefresh_MyJobs.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetJobList()
            }
        })

        searchview_messages.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit does nothing extra, because results already follow every change to the text.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Each change reloads page 0 with the new text, the current status and the date
            // filter. Returning false leaves the SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                myJobsViewModel.pageNumber = 0
                val requestData = JobsRequest(
                    Integer.parseInt(preferences.userId),
                    Integer.parseInt(statusId!!),
                    myJobsViewModel.pageNumber,
                    myJobsViewModel.pageSize,
                    newText!!,
                    formatDate(tvDate!!.text.toString()),
                    preferences.careHomeId
                )
                myJobsViewModel.loadJobs(requestData)
                return false
            }
        })
        tvClear.setOnClickListener(object : View.OnClickListener {
            // tvDate is emptied before the request is built, so formatDate returns an empty string
            // and an empty date is sent.
            override fun onClick(it: View) {
                tvClear.visibility = View.GONE
                tvDate!!.text = ""
                myJobsViewModel.pageNumber = 0
                val requestData = JobsRequest(
                    Integer.parseInt(preferences.userId),
                    Integer.parseInt(statusId!!),
                    myJobsViewModel.pageNumber,
                    myJobsViewModel.pageSize,
                    searchview_messages.query.toString(),
                    formatDate(tvDate!!.text.toString()),
                    preferences.careHomeId
                )
                myJobsViewModel.loadJobs(requestData)
            }
        })
        return view
    }


    /**
     * Queues AutoSyncWorker to run once a network connection is available. The unique name with
     * REPLACE drops any request still waiting in favour of the new one, so repeated local saves
     * leave a single queued sync.
     */
    private fun scheduleAutoSync() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val autoSyncRequest = OneTimeWorkRequest.Builder(AutoSyncWorker::class.java)
            .addTag("AUTO_SYNC")
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(requireContext()).enqueueUniqueWork("AUTO_SYNC_WORK", ExistingWorkPolicy.REPLACE, autoSyncRequest)
    }

    /**
     * Stops the refresh spinner and clears the date filter, the search text and the dots. It then
     * reloads both the list and the calendar for the spinner's current status. The host is cast to
     * MainActivity, so this fragment must be hosted there.
     */
    private fun resetJobList() {
        swipeToRefresh_MyJobs.setRefreshing(false)
        tvDate!!.text = ""
        searchview_messages.setQuery("", false)
        tvClear.visibility = View.GONE
        calendarEvents!!.clear()
        var myJobCalendarRequest: MyJobCalendarRequest? = null
        when (spinnerSoryBy.selectedItemPosition) {
            0 -> {
                myJobCalendarRequest = MyJobCalendarRequest("0", "", "")
                loadJobs("0")
            }
            1 -> {
                myJobCalendarRequest = MyJobCalendarRequest("6", "", "")
                loadJobs("6")
            }
            2 -> {
                myJobCalendarRequest = MyJobCalendarRequest("9", "", "")
                loadJobs("9")
            }
            3 -> {
                myJobCalendarRequest = MyJobCalendarRequest("5", "", "")
                loadJobs("5")
            }
            4 -> {
                myJobCalendarRequest = MyJobCalendarRequest("8", "", "")
                loadJobs("8")
            }
            5 -> {
                myJobCalendarRequest = MyJobCalendarRequest("7", "", "")
                loadJobs("7")
            }
        }
        myJobsViewModel.loadCalendar(myJobCalendarRequest!!)
        val activity = activity as MainActivity?
        activity!!.resetUnreadState()
    }

    /**
     * Dots for the calendar popup. The calendarList observer rebuilds them, and they are cleared
     * whenever the filter changes or the list is reset.
     */
    var calendarEvents: MutableList<CalendarEvent>? = ArrayList()
        private set

    /**
     * Runs on every page-0 response. A new adapter and a new layout manager replace the old ones,
     * and the scroll listener reads the new linearLayoutManager. The empty-state text shows only
     * when jobsList has no entries.
     */
    private fun setupRecyclerView() {
        jobsAdapter = MyJobsAdapter(requireActivity(), jobsList!!, this)
        linearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView_MyJobs.setLayoutManager(linearLayoutManager)
        recyclerView_MyJobs.setAdapter(jobsAdapter)
        // Refreshing connectivity makes the connected observer set editable on the adapter that
        // was just created.
        myJobsViewModel.refreshConnectivity()
        if (jobsList!!.size <= 0) {
            tvNodataJobs.setVisibility(View.VISIBLE)
        } else {
            tvNodataJobs.setVisibility(View.GONE)
        }
    }

    /**
     * Must run before anything touches the view fields. It also installs the paging scroll
     * listener and the add button.
     */
    private fun bindViews(view: View) {
        spinnerSoryBy = view.findViewById(R.id.spinnerSoryBy)
        swipeToRefresh_MyJobs = view.findViewById(R.id.swipeToRefresh_MyJobs)
        recyclerView_MyJobs = view.findViewById(R.id.recyclerView_JOBS)
        fab = view.findViewById(R.id.fab_add)
        progress_Loading = view.findViewById(R.id.jobsProgressBar)
        tvDate = view.findViewById<TextView>(R.id.tvDate)
        tvClear = view.findViewById(R.id.tvClear)
        tvNodataJobs = view.findViewById(R.id.tvNodataJobs)
        tvJobTitle = view.findViewById(R.id.tvJobTitle)
        searchview_messages = view.findViewById(R.id.searchview_messages)
        recyclerView_MyJobs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the last item is reached
                if (!myJobsViewModel.isFirstLoad) {
                    // Triggers when the adapter's last position is visible as the scroll state
                    // changes; for example, with 20 items, seeing position 19 requests the next
                    // page. isFirstLoad is set to true at once, so further scroll events do not
                    // request the same page again before the jobsList observer clears the flag.
                    if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.itemCount - 1) {
                        myJobsViewModel.pageNumber = myJobsViewModel.pageNumber + 1
                        myJobsViewModel.isFirstLoad = true
                        val requestData = JobsRequest(
                            Integer.parseInt(preferences.userId),
                            Integer.parseInt(statusId!!),
                            myJobsViewModel.pageNumber,
                            myJobsViewModel.pageSize,
                            searchview_messages.query.toString(),
                            formatDate(tvDate!!.text.toString()),
                            preferences.careHomeId
                        )
                        myJobsViewModel.loadJobs(requestData)
                    }
                }
            }
        })


        // The add button always opens the sheet in add mode with no job.
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                showAddJobDialog(false, null)
            }
        })
    }

    // Bottom Sheet Code
    private fun showAddJobDialog(isEdit: Boolean, data: MaintenanceJobData?) {
        // Create Bottom Sheet Dialog
        var isEdited = false
        // isEditing is true while the sheet is being built and goes back to false at the end.
        // isEdited starts false, and only the text watchers attached after the fields are filled
        // can set it.
        isEditing = true

        if (addJobBottomSheet != null) {
            if (addJobBottomSheet!!.isShowing) {
                addJobBottomSheet!!.dismiss()
            }
        }
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.bottomsheet_add_new_job, null, false)
        if (activity != null) {
            // A new sheet is created for each open while the fragment is attached to an activity.
            addJobBottomSheet = BottomSheetDialog(requireActivity())
        }
        addJobBottomSheet!!.setContentView(dialogView)
        addJobBottomSheet!!.setCanceledOnTouchOutside(false)
        val window1 = addJobBottomSheet!!.window
        window1!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        addJobBottomSheet!!.show()
        // With cancelable off, back presses are left to the key listener set below, and outside
        // taps do nothing.
        addJobBottomSheet!!.setCancelable(false)


        // Find views inside the custom dialog layout
        val titleTextView = addJobBottomSheet!!.findViewById<TextView>(R.id.tv_bottomSheetAddNewJobTitle)
        val etJobType = addJobBottomSheet!!.findViewById<TextView>(R.id.tv_jobtype)
        val layJobType = addJobBottomSheet!!.findViewById<LinearLayout>(R.id.lay_jobtype)
        val spinner_Raisedby = addJobBottomSheet!!.findViewById<Spinner>(R.id.spinner_Raisedby)
        try {
            // Reaches the Spinner's private popup field through reflection to set the drop-down
            // height to 100 pixels. If the field is missing, has another type or cannot be
            // accessed, the catches leave the popup at its default height.
            val popup = Spinner::class.java.getDeclaredField("mPopup")
            popup.isAccessible = true
            val popupWindow = popup[spinner_Raisedby] as ListPopupWindow
            popupWindow.height = 100
        } catch (e: NoClassDefFoundError) {
            // silently fail...
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

        val layoutspinner_Raisedby = addJobBottomSheet!!.findViewById<LinearLayout>(R.id.lay_spinner_Raisedby)
        val et_descriptionofissue = addJobBottomSheet!!.findViewById<TextView>(R.id.tv_descriptionofissue)
        val lay_descriptionofissue = addJobBottomSheet!!.findViewById<LinearLayout>(R.id.lay_descriptionofissue)
        val tvDate = addJobBottomSheet!!.findViewById<TextView>(R.id.tv_date)
        val layDate = addJobBottomSheet!!.findViewById<LinearLayout>(R.id.lay_date)
        val etLocation = addJobBottomSheet!!.findViewById<TextView>(R.id.tv_location)
        val btnCloseDialog = addJobBottomSheet!!.findViewById<ImageView>(R.id.addJobsClose)
        val btnSave = addJobBottomSheet!!.findViewById<Button>(R.id.btnSave)
        etJobType!!.text = ""
        et_descriptionofissue!!.text = ""
        tvDate!!.text = ""
        etLocation!!.text = ""


        // With no users loaded yet, the spinner keeps whatever adapter the layout gives it, and
        // the save checks below reject the form.
        if (usersAdapter != null) {
            spinner_Raisedby!!.adapter = usersAdapter
            spinner_Raisedby.dropDownVerticalOffset = 200
        }
        spinner_Raisedby!!.setSelection(0)
        // Edit mode locks the raised-by spinner and the description, giving them grey backgrounds,
        // and fills the fields from the job. The stored due date is converted from its 'T' form to
        // dd/MM/yyyy.
        if (isEdit) {
            // Change title for edit mode
            titleTextView!!.setText(getString(R.string.edit_job))
            spinner_Raisedby.isEnabled = false
            layoutspinner_Raisedby!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lightgraybg))
            et_descriptionofissue.isEnabled = false
            et_descriptionofissue.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lightgraybg))
            lay_descriptionofissue!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lightgraybg))
            if (data != null) {
                etJobType.text = StringUtils.orEmpty(data.title)
                et_descriptionofissue.text = StringUtils.orEmpty(data.notes)
                tvDate.text = StringUtils.orEmpty(formatDateWithPattern(data.date!!, "dd/MM/yyyy"))
                etLocation.text = StringUtils.orEmpty(data.zone)
            }
            // Selects the user whose id matches the job's raisedBy. With duplicate ids the last
            // match wins; with no match, index 0 stays selected.
            for ((index, usersData) in usersList!!.withIndex()) {
                if (usersData.userID == data!!.raisedBy) {
                    spinner_Raisedby.setSelection(index)
                }
            }
        } else {
            // Add mode
            titleTextView!!.setText(getString(R.string.add_new_job))
            // Add mode re-enables the inputs and restores the edit-text backgrounds, since sheets
            // share one layout and the field values were blanked above.
            spinner_Raisedby.isEnabled = true
            layoutspinner_Raisedby!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_edittext)
            et_descriptionofissue.isEnabled = true
            et_descriptionofissue.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            lay_descriptionofissue!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_edittext)
            tvDate.isEnabled = true
            tvDate.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            layDate!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_edittext)
        }
        // The watchers are attached only after pre-filling, so loading an existing job does not
        // count as an edit. Any later change marks the form as edited.
        etJobType.doAfterTextChanged { isEdited = true }
        et_descriptionofissue.doAfterTextChanged { isEdited = true }
        tvDate.doAfterTextChanged { isEdited = true }
        etLocation.doAfterTextChanged { isEdited = true }
        isEditing = false
        // Back shows the discard prompt when something was edited and otherwise dismisses the
        // sheet. It returns true for every back event, so the dialog does no default back
        // handling.
        addJobBottomSheet!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            var isBackpressHandled = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isEdited) {
                    showCancelChangesDialog(true)
                } else if (addJobBottomSheet != null) {
                    addJobBottomSheet!!.dismiss()
                }
                isBackpressHandled = true
            }
            isBackpressHandled
        })
        tvDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                val cld = Calendar.getInstance()
                val year = cld[Calendar.YEAR]
                val month = cld[Calendar.MONTH]
                val day = cld[Calendar.DAY_OF_MONTH]
                val pickerDialog = DatePickerDialog(requireActivity(), object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // The day is zero-padded by hand, and the month is raised by one from the
                        // picker's zero-based value. This gives dd/MM/yyyy, the same form the
                        // filter date uses.
                        if (dayOfMonth < 10) {
                            tvDate.text = "0" + dayOfMonth + "/" + StringUtils.twoDigits(
                                monthOfYear + 1
                            ) + "/" + year
                        } else tvDate.text = "" +
                                dayOfMonth + "/" + StringUtils.twoDigits(monthOfYear + 1) + "/" + year
                    }
                }, year, month, day)
                val datePicker = pickerDialog.datePicker
                // A minimum date one second before now lets today be chosen while earlier days are
                // disabled.
                datePicker.minDate = System.currentTimeMillis() - 1000
                pickerDialog.show()
            }
        })
        btnCloseDialog!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                if (isEdited) {
                    showCancelChangesDialog(true)
                } else if (addJobBottomSheet != null) {
                    addJobBottomSheet!!.dismiss()
                }
            }
        })

        //Save button click
        btnSave!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                // Checks run in a fixed order and stop at the first failure: job type, users
                // loaded (more than the blank entry), a real user chosen, description, due date.
                // Location may be left empty.
                if (etJobType.text.toString().length == 0) {
                    Toast.makeText(requireActivity(), R.string.enter_jobtype, Toast.LENGTH_SHORT).show()
                    return
                }
                if (usersList!!.size <= 1) {
                    Toast.makeText(requireActivity(), R.string.select_raisedby, Toast.LENGTH_SHORT).show()
                    return
                }
                if (usersAdapter != null && spinner_Raisedby.selectedItemPosition == 0) {
                    Toast.makeText(requireActivity(), R.string.select_raisedby, Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_descriptionofissue.text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), R.string.description_issues, Toast.LENGTH_SHORT).show()
                    return
                }
                if (tvDate.text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), R.string.enter_duedate, Toast.LENGTH_SHORT).show()
                    return
                }

                // Save job details here
                val careHomeId = preferences.careHomeId
                // Job id 0 marks a new job; an edit keeps the job's existing id.
                val jobId = if (isEdit && data != null) data.maintainenceJobID else 0
                val title = etJobType.text.toString()
                // The spinner's position is used as an index into usersList, the list its adapter
                // was built from.
                val raisedById = usersList!![spinner_Raisedby.selectedItemPosition].userID
                // The due date is sent exactly as the picker wrote it, in dd/MM/yyyy, without
                // going through formatDate.
                val dueDate = tvDate.text.toString()
                val zoneName = etLocation.text.toString()
                val notes = et_descriptionofissue.text.toString()
                val addedBy = preferences.userId.toInt()
                val updatedBy = preferences.userId.toInt()
                val createdBy = preferences.userId.toInt()
                val isActive = true
                val saveMyJobs = SaveMaintainenceJobsRequest(
                    careHomeId,
                    jobId,
                    title,
                    raisedById,
                    1,
                    dueDate,
                    zoneName,
                    1,
                    notes,
                    addedBy,
                    updatedBy,
                    createdBy,
                    isActive
                )
                // The view model also receives the original job (null when adding) and the chosen
                // user's name. The sheet closes right away, and the statusText or savedLocally
                // observers handle the outcome.
                myJobsViewModel.saveJob(saveMyJobs, data, usersList!!.get(spinner_Raisedby.selectedItemPosition).userName)


                // Dismiss the dialog
                if (addJobBottomSheet != null) {
                    addJobBottomSheet!!.dismiss()
                }
            }
        })
    }


    // Reply Bottom Sheet Dialog
    private fun showReplyDialog(position: Int) {
        // isEdited tracks typing in the message box. isEditing is set true here, and only the
        // image button's handler sets it back to false.
        var isEdited = false
        isEditing = true
        // Dismiss existing dialog if showing
        if (replyBottomSheet != null) {
            if (replyBottomSheet!!.isShowing) {
                replyBottomSheet!!.dismiss()
            }
        }

        // Job at the given position
        val sendData = jobsList!![position]

        // Inflate the dialog layout
        val bottomSheetDialogLayout =
            LayoutInflater.from(requireContext()).inflate(R.layout.bottomsheet_reply_message, null, false)

        // Create the dialog
        if (activity != null) {
            replyBottomSheet = BottomSheetDialog(requireActivity())
        }
        replyBottomSheet!!.setContentView(bottomSheetDialogLayout)
        replyBottomSheet!!.setCanceledOnTouchOutside(false)
        val window = replyBottomSheet!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Show the dialog
        replyBottomSheet!!.show()
        replyBottomSheet!!.setCancelable(false)

        // Handle back button press for the dialog
        replyBottomSheet!!.setOnKeyListener { dialog, keyCode, event ->
            var isBackpressHandled = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isEdited) {
                    showCancelChangesDialog(false)
                } else if (replyBottomSheet != null) {
                    replyBottomSheet!!.dismiss()
                }
                isBackpressHandled = true
            }
            isBackpressHandled
        }

        // Initialize dialog views
        val tv_Date = replyBottomSheet!!.findViewById<TextView>(R.id.text_date)
        val text_carername = replyBottomSheet!!.findViewById<TextView>(R.id.text_carername)
        val text_message = replyBottomSheet!!.findViewById<TextView>(R.id.text_message)
        val bottomSheet_close = replyBottomSheet!!.findViewById<ImageView>(R.id.addReplyClose)
        val myjobs_sendmessage = replyBottomSheet!!.findViewById<Button>(R.id.btnReply)

        // Initialize image list in the bottom sheet
        rv_gridItemBottomSheet_Images =
            bottomSheetDialogLayout!!.findViewById<RecyclerView>(R.id.rv_gridItemBottomSheet_Images)
        val img_gridItemBottomSheet =
            bottomSheetDialogLayout.findViewById<ImageView>(R.id.img_gridItemBottomSheet)

        // Set job details
        assignedTo = sendData.assignedTo
        // Kept in fields so the jobDetail observer can later send attachments to this job's
        // assignee under this name.
        raiseByDesc = sendData.raiseByDesc
        val raisedBy = sendData.raiseByDesc
        text_carername!!.text = StringUtils.orEmpty(raisedBy)
        text_message!!.doAfterTextChanged { isEdited = true }
        bottomSheet_close!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                if (isEdited) {
                    showCancelChangesDialog(false)
                } else if (replyBottomSheet != null) {
                    replyBottomSheet!!.dismiss()
                }
            }
        })
        myjobs_sendmessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(click: View) {
                // A message made only of spaces counts as empty. The job title, when present, is
                // put before the text with " - " between them.
                if (text_message.text.toString().trim().isEmpty()) {
                    Toast.makeText(requireActivity(), getString(R.string.PleaseTypeYourMessage), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    isEditing = true
                    // With attachments, the text goes out in one multipart message through
                    // sendMessage, which closes the sheet itself. Without attachments, it goes as
                    // a plain SendMessageModel and the sheet is closed here.
                    if (myJobsViewModel.imagePaths.size > 0) {
                        sendMessage(
                            sendData.raisedBy,
                            if (sendData.title != null) sendData.title + " - " + text_message.text.toString() else "" + text_message.text.toString(),
                            false,
                            sendData.raiseByDesc!!
                        )
                    } else {
                        myJobsViewModel.sendMessage(
                            SendMessageModel(
                                preferences.userId,
                                1,
                                sendData.raisedBy,
                                preferences.userId,
                                1,
                                false,
                                false,
                                if (sendData.title != null) sendData.title + " - " + text_message.text.toString() else "" + text_message.text.toString(),
                                preferences.userId,
                                false,
                                sendData.raiseByDesc!!,
                                preferences.careHomeId
                            )
                        )
                        if (replyBottomSheet != null) {
                            replyBottomSheet!!.dismiss()
                        }
                    }
                }
            }
        })

        // Setup image selection adapter
        myJobsViewModel.imagePaths.clear()
        // Attachments from any earlier reply were dropped just above, so the strip starts empty
        // each time the sheet opens.
        rv_gridItemBottomSheet_Images.adapter = imagesAdapter
        rv_gridItemBottomSheet_Images.setHasFixedSize(true)
        rv_gridItemBottomSheet_Images.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Image picking starts only when PermissionChecker reports that the permissions are
        // granted; otherwise a toast asks the user to allow them.
        img_gridItemBottomSheet.setOnClickListener { v ->
            val permissions = PermissionChecker(requireActivity())
            if (permissions.checkAndRequestPermissions()) {
                showImageSourceDialog()
            } else {
                Toast.makeText(
                    activity,
                    resources.getString(R.string.allow_premission_to_store_data),
                    Toast.LENGTH_SHORT
                ).show()
            }
            isEditing = false
        }
    }

    /**
     * Dispatches row actions by their type string: Reply, Done and ViewMedia. Any other string
     * does nothing. Each branch first checks that jobsList has entries.
     */
    override fun onActionClick(position: Int, type: String) {
        if (type == "Reply") {
            if (jobsList != null && jobsList!!.size > 0) {
                val raisedById = jobsList!![position].raisedBy
                // Users cannot reply to a job they raised themselves. The check parses
                // preferences.userId as an int.
                if (raisedById != preferences.userId.toInt()) {
                    showReplyDialog(position)
                } else {
                    Toast.makeText(context, getString(R.string.cannot_send_message_yourself), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else if (type == "Done") {
            if (jobsList != null && jobsList!!.size > 0) {
                // The completion date is today as seen in the Europe/London zone, formatted as
                // dd/MM/yyyy, whatever zone the device uses.
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                val currentDate = sdf.format(Date())
                // Remembered so the jobDoneResult observer knows which job's raiser to notify once
                // the server answers.
                selectedJobPosition = position
                val doneData = jobsList!![position]
                myJobsViewModel.markJobDone(
                    MyJobsDoneRequest(
                        0,
                        doneData.maintainenceJobID,
                        1,
                        currentDate,
                        Integer.parseInt(preferences.userId),
                        Integer.parseInt(preferences.userId),
                        Integer.parseInt(preferences.userId),
                        true
                    )
                )
            }
        } else if (type == "ViewMedia") {
            if (jobsList != null && jobsList!!.size > 0) {
                if (jobsList!![position].imagesList != null && !jobsList!![position].imagesList!!.isEmpty()) {
                    // Media are copied into a new ArrayList and passed to MediaViewFragment with
                    // the raiser's id. A job without media opens nothing.
                    val paths =
                        ArrayList<JobMediaFile>()
                    for (jobMediaFile in jobsList!![position].imagesList ?: emptyList()) {
                        paths.add(jobMediaFile)
                    }
                    val photoFragment = MediaViewFragment.newInstance(
                        paths, jobsList!![position].raisedBy
                    )
                    photoFragment.show(requireActivity().supportFragmentManager.beginTransaction(), "dialog")
                }
            }
        }
    }

    /**
     * Edits use the same sheet as adding, opened in edit mode with the row's data.
     */
    override fun onEditClick(position: Int, data: MaintenanceJobData) {
        showAddJobDialog(true, data)
    }


    // Method to handle the button click
    private fun handleAddJobClose() {
        // Close logic shared with the discard prompt. With isEditing true the sheet is dismissed
        // directly; otherwise an open sheet brings up the prompt.
        if (isEditing) {
            if (addJobBottomSheet != null && addJobBottomSheet!!.isShowing) {
                addJobBottomSheet!!.dismiss()
                return
            }
        }
        if (addJobBottomSheet != null && addJobBottomSheet!!.isShowing) {
            showCancelChangesDialog(true)
        }
    }

    /**
     * Same rule as handleAddJobClose, applied to the reply sheet.
     */
    fun handleReplyClose() {
        if (isEditing) {
            if (replyBottomSheet != null && replyBottomSheet!!.isShowing) {
                replyBottomSheet!!.dismiss()
                return
            }
        }
        if (replyBottomSheet != null && replyBottomSheet!!.isShowing) {
            showCancelChangesDialog(false)
        }
    }

    /**
     * The flag picks which sheet the prompt belongs to: true for the add-job sheet, false for the
     * reply sheet. Yes sets isEditing before calling the matching close handler, so that handler
     * dismisses the sheet instead of reopening this prompt. No and the close icon only dismiss the
     * prompt.
     */
    fun showCancelChangesDialog(f: Boolean) {
        if (cancelChangesDialog != null) {
            if (cancelChangesDialog!!.isShowing) {
                cancelChangesDialog!!.dismiss()
            }
        }
        val builder1 = AlertDialog.Builder(requireActivity())
        builder1.setCancelable(false)
        val dialogView: View = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_cancel_changes, null, false)
        builder1.setView(dialogView)
        cancelChangesDialog = builder1.create()
        // A transparent window background lets the inflated layout's own shape show.
        cancelChangesDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cancelChangesDialog!!.show()
        val imucloseicon: ImageView = dialogView.findViewById(R.id.img_CancelChangesDialog_close)
        val btnYes: AppCompatButton = dialogView.findViewById(R.id.btnYes)
        val btnNo: AppCompatButton = dialogView.findViewById(R.id.btnNo)
        btnNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                cancelChangesDialog!!.dismiss()
            }
        })
        imucloseicon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                cancelChangesDialog!!.dismiss()
            }
        })
        btnYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                isEditing = true
                if (f) {
                    handleAddJobClose()
                } else {
                    handleReplyClose()
                }
                cancelChangesDialog!!.dismiss()
            }
        })
    }

    /**
     * Converts a stored yyyy-MM-dd'T'HH:mm value to the given pattern. Null or empty input gives
     * an empty string, and a value that does not parse throws ParseException to the caller.
     */
    private fun formatDateWithPattern(expectedStartDate: String?, formatType: String): String {
        if (expectedStartDate != null && !expectedStartDate.isEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
            val date = sdf.parse(expectedStartDate)
            val newSdf = SimpleDateFormat(formatType)
            return newSdf.format(date)
        }
        return ""
    }

    /**
     * Builds a fresh chooser each time. Each button dismisses the chooser before starting the
     * camera or the gallery.
     */
    fun showImageSourceDialog() {
        val dialogView = layoutInflater
            .inflate(R.layout.dialog_choose_camera_galley, null)
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setCancelable(true)
        val btnCamera: Button = dialogView.findViewById(R.id.btnCamera)
        val btnGallery: Button = dialogView.findViewById(R.id.btnGallery)
        val imgChooseCameraGalleryClose: ImageView = dialogView.findViewById(R.id.img_chooseCameraGallery_close)
        imgChooseCameraGalleryClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                cameraGalleryDialog!!.dismiss()
            }
        })
        btnCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cameraGalleryDialog!!.dismiss()
                startCamera()
            }
        })
        btnGallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cameraGalleryDialog!!.dismiss()
                startGallery()
            }
        })
        cameraGalleryDialog = alertDialogBuilder.create()
        cameraGalleryDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cameraGalleryDialog!!.show()
    }

    /**
     * The timestamped .png name only serves as the non-null marker that onActivityResult checks.
     * The camera writes to the file made by createImageUri, and the result comes back with
     * requestCodeCamera.
     */
    private fun startCamera() {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        imageFileName = sdf.format(Date())
        imageFileName = "$imageFileName.png"
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes to the same file the crop later reads.
        cameraImageUri = createImageUri()
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        startActivityForResult(cameraIntent, requestCodeCamera)
    }


    // create uri where image will store
    private fun createImageUri(): Uri {
        // Makes an empty file in the app's external DCIM folder, replacing any file with the same
        // name, and returns its FileProvider content URI. The authority is the package name
        // followed by the file_provider_name string, and it must match the authority the
        // FileProvider is registered with.
        val path = requireActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM)
            .toString()
        val folder = File(path)
        folder.mkdirs()
        val calendar = Calendar.getInstance()
        // The name is built from Calendar's date string with a .jpg suffix. This local variable
        // hides the imageFileName field, which keeps the value startCamera gave it.
        val imageFileName = "Image-" + calendar.time + ".jpg"
        val imageFile = File(folder, imageFileName)
        if (imageFile.exists()) {
            imageFile.delete()
        }
        imageFile.createNewFile()
        return FileProvider.getUriForFile(
            requireActivity(), "com.welrolor.maintenance" + getString(R.string.file_provider_name),
            imageFile
        )!!
    }


    /**
     * Lets the user pick any image type through a system chooser; the result comes back with
     * requestCodeGallery.
     */
    private fun startGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            requestCodeGallery
        )
    }


    /**
     * Sends every path in imagePaths as a multipart part named image_0, image_1 and so on, plus
     * form fields built from the arguments and the preferences. The same values also go into a
     * SendMessageModel passed alongside. The reply sheet is closed as soon as the request is
     * handed to the view model, before any result.
     */
    fun sendMessage(
        FK_ReceiverID: Int,
        MessageText: String,
        IsManintainceJob: Boolean,
        fkReceiverName: String
    ) {
        val fileParts = ArrayList<MultipartBody.Part>()
        for ((index, imagePath) in myJobsViewModel.imagePaths.withIndex()) {
            val filePart: MultipartBody.Part = StringUtils.imagePart(imagePath, "image_$index")!!
            fileParts.add(filePart)
        }

        val uploadType: RequestBody = RequestBody.create(MultipartBody.FORM, "10")
        val senderId: RequestBody = RequestBody.create(MultipartBody.FORM, preferences.userId)
        val receiverIdd: RequestBody = RequestBody.create(MultipartBody.FORM, FK_ReceiverID.toString())
        val senderName: RequestBody = RequestBody.create(MultipartBody.FORM, fkReceiverName)
        val messageTypes: RequestBody = RequestBody.create(MultipartBody.FORM, "2")
        val messages: RequestBody = RequestBody.create(MultipartBody.FORM, MessageText)
        val addedBy: RequestBody = RequestBody.create(MultipartBody.FORM, preferences.userId)
        val isMaintanence: RequestBody = RequestBody.create(MultipartBody.FORM, IsManintainceJob.toString())
        val isGroups: RequestBody = RequestBody.create(MultipartBody.FORM, "false")
        val homeId: RequestBody = RequestBody.create(MultipartBody.FORM, preferences.careHomeId)
        val sendData = SendMessageModel(
            preferences.userId,
            1,
            FK_ReceiverID,
            preferences.userId,
            1,
            false,
            false,
            MessageText,
            preferences.userId,
            false,
            fkReceiverName,
            preferences.careHomeId
        )
        myJobsViewModel.sendMessageWithAttachments(
                sendData,
                uploadType,
                senderId,
                receiverIdd,
                messageTypes,
                messages,
                addedBy,
                isMaintanence,
                isGroups,
                homeId,
                fileParts)
        if (replyBottomSheet != null) {
            replyBottomSheet!!.dismiss()
        }
    }

    /**
     * Appends a cropped file's path to the attachments and redraws the strip. The crop result
     * handler calls it.
     */
    fun addImagePath(imageUri: String) {
        myJobsViewModel.imagePaths.add(imageUri)
        imagesAdapter!!.notifyDataSetChanged()
    }

    /**
     * Handles three results: a camera capture and a gallery pick both lead to the cropper, and the
     * crop result adds the image. Results not marked RESULT_OK for the camera or gallery codes do
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera shot is cropped from cameraImageUri, because the camera wrote to that URI;
        // the intent data is not needed.
        if (requestCode == requestCodeCamera && resultCode == Activity.RESULT_OK) {
            if (imageFileName != null) {
                startCropper(cameraImageUri)
            }
        } else if (requestCode == requestCodeGallery && resultCode == Activity.RESULT_OK && data != null) {
            // The gallery pick is cropped from the URI returned in the result, after a new
            // timestamped name is stored in imageFileName.
            try {
                val uri: Uri? = data.data
                // File name for the picked image
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                imageFileName = sdf.format(Date())
                imageFileName = "${imageFileName}_.png"
                GlobalScope.launch {
                    startCropper(uri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 203 && data != null) {
            // Request code 203 carries the crop result. On RESULT_OK the cropped file's path is
            // added as an attachment; result code 204 prints the crop error.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri = result.uri
                    val imgUri = resultUri.path!!
                    addImagePath(imgUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (resultCode == 204) {
                val error = result.error
                error.printStackTrace()
            }
        }
    }

    /**
     * Opens the crop screen with a fixed aspect ratio and quality-90 output. Starting it with this
     * fragment sends the result back to this fragment's onActivityResult.
     */
    private fun startCropper(uri: Uri?) {
        CropImage.activity(uri).setActivityTitle("")
            .setCropMenuCropButtonTitle("Done")
            .setOutputCompressQuality(90)
            .setFixAspectRatio(true)
            .start(requireActivity(), this)
    }

    /**
     * Removes the attachment at the tapped position. The catch ignores an out-of-range position.
     */
    override fun onRemove(position: Int) {
        try {
            myJobsViewModel.imagePaths.removeAt(position)
            imagesAdapter!!.notifyDataSetChanged()
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Public hook that redraws the list rows when an adapter exists.
     */
    fun refreshJobsAdapter() {
        if (jobsAdapter != null) {
            jobsAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The only place that sets statusId. It always starts from page 0 and combines the status with
     * the current search text and date filter; the adapter is redrawn first with whatever it
     * already holds.
     */
    private fun loadJobs(statusId: String) {
        if (jobsAdapter != null) {
            jobsAdapter!!.notifyDataSetChanged()
        }
        this.statusId = statusId
        myJobsViewModel.pageNumber = 0
        val requestData = JobsRequest(
            Integer.parseInt(preferences.userId),
            Integer.parseInt(statusId),
            myJobsViewModel.pageNumber,
            myJobsViewModel.pageSize,
            searchview_messages.query.toString(),
            formatDate(tvDate!!.text.toString()),
            preferences.careHomeId
        )
        myJobsViewModel.loadJobs(requestData)
    }

    /**
     * Turns dd/MM/yyyy into yyyy-MM-dd by reordering the three slash-separated parts, so
     * 05/03/YYYY becomes YYYY-03-05. An empty string gives an empty string, and text with fewer
     * than three parts throws.
     */
    fun formatDate(Data: String): String {
        if (Data.isNotEmpty()) {
            val dateArray = Data.split("/")
            return dateArray[2] + "-" + dateArray[1] + "-" + dateArray[0]
        }
        return ""
    }

    private val jobsResponse = ArrayList<MaintenanceJobData>()
    /**
     * -1 whenever no Done action is waiting for its result.
     */
    var selectedJobPosition = -1
        private set
    /**
     * Empty until summaryData arrives; after that, index 0 is the blank placeholder.
     */
    var usersList: MutableList<RaisedByList2>? = ArrayList()
        private set

    fun updateJobList(jobsResponse: List<MaintenanceJobData>?) {
    }
}
