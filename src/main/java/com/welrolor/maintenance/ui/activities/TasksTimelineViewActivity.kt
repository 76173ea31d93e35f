/*
 * Shows one task's details above its timeline, using a TaskItem received through the "TASK_DATA"
 * intent extra. The task's actionType picks one of two timeline kinds: "InfectionControl" uses the
 * infection-control fetch and list, and anything else, including a missing task, uses the
 * management ones. onCreate asks TasksViewModel to fetch by task id and registers LiveData
 * observers. Each observer caches its list in a field and calls renderTasks, which reads
 * actionType again to choose which cached list and adapter to show. Swipe-to-refresh repeats the
 * same fetch.
 */
package com.welrolor.maintenance.ui.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.TaskTimelineAdapter
import com.welrolor.maintenance.adapters.TaskTimelineAdapter2
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.InfectionControlTimelineView
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.model.TasksTimelineViewList
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.viewmodel2.TasksViewModel
import dagger.android.support.DaggerAppCompatActivity
import java.text.SimpleDateFormat
import javax.inject.Inject

class TasksTimelineViewActivity : DaggerAppCompatActivity() {
    /**
     * Rebuilt on every infection-control emission; it is only initialized once renderTasks sees a
     * non-empty infection-control list.
     */
    lateinit var if_TimelineViewAdapter: TaskTimelineAdapter2
    lateinit var managementTimelineAdapter: TaskTimelineAdapter
    /**
     * Starts empty and is replaced wholesale by the timelineTasks observer, never appended to.
     */
    var managementTasks : List<TasksTimelineViewList> = ArrayList()
    var infectionControlTasks : List<InfectionControlTimelineView> = ArrayList()

    // views
    lateinit var rv_tasks: RecyclerView
    lateinit var swipeToRefreshTasks: SwipeRefreshLayout
    lateinit var noTasksMessage: TextView

    // toolbar items
    lateinit var llBack: LinearLayout
    lateinit var tvProfileNm: TextView
    lateinit var toolbar: Toolbar

    // task passed in with the intent
    var taskData: TaskItem? = null
        private set

    lateinit var taskId: TextView
    lateinit var taskRaisedBy: TextView
    lateinit var taskRaisedOn: TextView
    lateinit var task_Location: TextView
    lateinit var task_Descripton: TextView


    // tasks view model inject
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var userSession: AppPreferences

    // task view model
    lateinit var tasksViewModel: TasksViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks_timeline)

        bindViews()
        setSupportActionBar(toolbar)

        // If the extra is absent, taskData stays null and both load methods return without
        // fetching.
        taskData = intent.getParcelableExtra("TASK_DATA")

        // The view model must exist before the observers and load calls below, since all of them
        // use it.
        tasksViewModel = ViewModelProvider(this, viewModelFactory).get(TasksViewModel::class.java)

        // Net Response Message Observer
        tasksViewModel.message.observe(this, object : Observer<String> {
            override fun onChanged(msg: String) {
                Toast.makeText(this@TasksTimelineViewActivity, msg, Toast.LENGTH_LONG).show()
            }
        })

        tasksViewModel.connected.observe(this, object : Observer<Boolean> {
            override fun onChanged(internet: Boolean) {
                if (!internet){
                    Toast.makeText(this@TasksTimelineViewActivity, "No Internet Available", Toast.LENGTH_LONG).show()
                }
            }
        })

        swipeToRefreshTasks.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is cleared as soon as the refresh starts, so it does not track the
                // fetch.
                swipeToRefreshTasks.isRefreshing = false
                // A null taskData makes this comparison false, so the management branch is taken.
                if(taskData?.actionType == "InfectionControl"){
                    loadInfectionControlTasks()
                }
                else{
                    loadManagementTasks()
                }
            }
        })

        // Initial tasks list display
        if(taskData?.actionType == "InfectionControl"){
            loadInfectionControlTasks()
        }
        else{
            loadManagementTasks()
        }

        // Management tasks populate
        tasksViewModel.timelineTasks.observe(this, object : Observer<List<TasksTimelineViewList>> {
            override fun onChanged(managementTL: List<TasksTimelineViewList>) {
                managementTasks = managementTL
                renderTasks()
            }
        })

        // Infection control tasks populate
        tasksViewModel.infectionControlTasks.observe(this, object : Observer<List<InfectionControlTimelineView>> {
            override fun onChanged(infectionControlList: List<InfectionControlTimelineView>) {
                infectionControlTasks = infectionControlList
                renderTasks()
            }
        })

    }

    // this function binds all views to identifiers / ids
    fun bindViews(){
        // views
        val progressMonitor = findViewById<ProgressBar>(R.id.progress_timeline)
        noTasksMessage = findViewById(R.id.tv_notasksTimeLineMessage)
        rv_tasks = findViewById(R.id.rv_tasksTimeline)
        swipeToRefreshTasks = findViewById(R.id.swipeToRefresh_TimeLine)

        // toolbar items
        llBack = findViewById(R.id.llBack)
        toolbar = findViewById(R.id.toolbar)
        tvProfileNm = findViewById(R.id.tvProfileNm)

        // Task Details
        taskId = findViewById(R.id.taskID)
        taskRaisedBy = findViewById(R.id.tv_task_RaisedBy)
        taskRaisedOn = findViewById(R.id.tv_task_RaisedOn)
        task_Location = findViewById(R.id.tv_task_Place)
        task_Descripton = findViewById(R.id.tv_task_description)

        // The shared toolbar title view is reused here to show the timeline title.
        tvProfileNm.text = resources.getString(R.string.Task_Timeline)

        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // RESULT_OK is set only on this back control, not on system back.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    // Populate the task details and its timeline list
    fun renderTasks() {
        // The same actionType test as in onCreate, so a list is only rendered for the kind that
        // was fetched.
        if (taskData?.actionType == "InfectionControl"){
            if (infectionControlTasks.isNotEmpty()){
                // The header fields are filled only when the timeline has entries; with an empty
                // list they keep whatever text the layout gives them.
                if (taskData != null) {
                    taskId.text = taskData!!.taskID
                    taskRaisedBy.text = taskData!!.assignedBy
                    // A null createdDate becomes "", which formatDate turns into "", leaving the
                    // field blank.
                    taskRaisedOn.text = formatDate(taskData!!.createdDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy HH:mm")
                    task_Location.text = taskData!!.area
                    task_Descripton.text = taskData!!.actionRequired
                }
                // hide the no tasks message
                noTasksMessage.visibility = View.GONE
                // un hide the recycler view
                rv_tasks.visibility = View.VISIBLE

                // A new adapter and layout manager are created on each call, so every emission
                // rebinds the whole list.
                if_TimelineViewAdapter = TaskTimelineAdapter2(this, infectionControlTasks)
                rv_tasks.layoutManager = LinearLayoutManager(this)
                rv_tasks.adapter = if_TimelineViewAdapter

                rv_tasks.invalidate()

            } else if (infectionControlTasks.size <= 0){
                noTasksMessage.visibility = View.VISIBLE
                rv_tasks.visibility = View.GONE
            }
        }
        else{
            if (managementTasks.isNotEmpty()){
                if (taskData != null) {
                    taskId.text = taskData!!.taskID
                    taskRaisedBy.text = taskData!!.assignedBy
                    taskRaisedOn.text = formatDate(taskData!!.createdDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy HH:mm")
                    task_Location.text = taskData!!.area
                    task_Descripton.text = taskData!!.actionRequired
                }
                // hide the no tasks message
                noTasksMessage.visibility = View.GONE
                // un hide the recycler view
                rv_tasks.visibility = View.VISIBLE

                managementTimelineAdapter = TaskTimelineAdapter(this, managementTasks)
                rv_tasks.layoutManager = LinearLayoutManager(this)
                rv_tasks.adapter = managementTimelineAdapter

                rv_tasks.invalidate()

            } else if (managementTasks.size <= 0){
                noTasksMessage.visibility = View.VISIBLE
                rv_tasks.visibility = View.GONE
            }
        }

    }

    /**
     * Nothing is returned; results arrive later through the infectionControlTasks observer.
     */
    fun loadInfectionControlTasks(){
        if(taskData != null){
            tasksViewModel.fetchInfectionControl(taskData!!.id)
        }
    }

    fun loadManagementTasks(){
        if(taskData != null){
            // Results arrive later through the timelineTasks observer, which calls renderTasks.
            tasksViewModel.fetchTimeline(taskData!!.id)
        }
    }

    /**
     * Parses the input with inFormat and re-renders it with recquiredFormat. Both formatters use
     * the default time zone, so the clock time is not shifted. A null or empty input, or any parse
     * failure, yields "".
     */
    private fun formatDate(date: String?, inFormat: String, recquiredFormat: String): String {
        var timeStamp = ""
        try {
            if (date == null || date.length == 0) return timeStamp
            val inputFormat = SimpleDateFormat(inFormat)
            val inputDate = inputFormat.parse(date)
            val inputDateFormat = SimpleDateFormat(recquiredFormat)
            timeStamp = inputDateFormat.format(inputDate)
        } catch (e: Exception) {
        }
        return timeStamp
    }
}
