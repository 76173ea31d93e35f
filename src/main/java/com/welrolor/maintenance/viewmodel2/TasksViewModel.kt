/*
 * Backs task screens: each of the four request methods checks connectivity, records the outcome in
 * connected, and only if online asks the repository to fetch tasks, update a task's status, or
 * load a timeline or infection-control view, all tracked in one CompositeDisposable. Results reach
 * the UI through the repository's own LiveData, which init assigns to this view model's fields.
 * Separately, a ConnectivityManager callback registered in init keeps networkStatus current,
 * refreshNetworkStatus sets it on demand, and onCleared unregisters the callback and clears the
 * disposables.
 */
package com.welrolor.maintenance.viewmodel2

import io.reactivex.disposables.CompositeDisposable
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.GetTasksRequest
import com.welrolor.maintenance.model.InfectionControlTimelineView
import com.welrolor.maintenance.model.InternalAppointmentResponse
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.model.TasksTimelineViewList
import com.welrolor.maintenance.model.UpdateTaskStatusRequest
import com.welrolor.maintenance.repository.TasksRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility

class TasksViewModel(
    application: Application,
    private val tasksRepo: TasksRepository
) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    val connected = MutableLiveData<Boolean>()
    /**
     * Vars because init replaces each with the repository's object; connected and networkStatus
     * are the only LiveData owned here.
     */
    var loadingState = MutableLiveData<Visibility>()
    var message = MutableLiveData<String>()
    var tasks = MutableLiveData<List<TaskItem>>()
    var updatedStatus = MutableLiveData<InternalAppointmentResponse>()
    var timelineTasks = MutableLiveData<List<TasksTimelineViewList>>()
    var infectionControlTasks = MutableLiveData<List<InfectionControlTimelineView>>()



    /** ---------------- Network Monitoring ---------------- **/
    val networkStatus = MutableLiveData<Boolean>()

    /**
     * Tracks every network reported available, so losing one does not report offline while another
     * remains: with Wi-Fi and mobile data both up, losing Wi-Fi leaves one entry and posts true,
     * and then losing mobile data empties the set and posts false.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            // postValue rather than value, because these callbacks arrive off the main thread,
            // where setting value would throw.
            networkStatus.postValue(true)
        }

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            networkStatus.postValue(availableNetworks.isNotEmpty())
        }

        override fun onUnavailable() {
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
        }
    }

    /**
     * Must stay above init, since property initializers and init blocks run in source order;
     * declared below it, this would still be null when registerNetworkCallback runs.
     */
    private val connectivityManager =
        getApplication<Application>().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * After registration, onAvailable fires for each network already matching the request, giving
     * networkStatus its first value; with no network, it stays unset until a later callback or
     * refreshNetworkStatus.
     */
    init {
        // Observe repository LiveData
        loadingState = tasksRepo.loadingState
        message = tasksRepo.message
        tasks = tasksRepo.tasks
        updatedStatus = tasksRepo.updatedStatus
        timelineTasks = tasksRepo.timelineTasks
        infectionControlTasks = tasksRepo.infectionControlTasks


        // Register network callback
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    fun fetchTasks(getTasksRequest : GetTasksRequest) {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        // Offline, the request is dropped rather than queued and only connected changes; the other
        // three request methods behave the same way.
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            tasksRepo.fetchTasks(disposables, getTasksRequest)
        } else {
            connected.value = false
        }
    }

    fun updateTaskStatus(updateTaskStatusRequest : UpdateTaskStatusRequest) {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            tasksRepo.updateTaskStatus(disposables, updateTaskStatusRequest)
        } else {
            connected.value = false
        }
    }

    fun fetchTimeline(actionId : Int) {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            tasksRepo.fetchTimeline(disposables, actionId)
        } else {
            connected.value = false
        }
    }

    fun fetchInfectionControl(actionId : Int) {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        val context2 = getApplication<Application>().applicationContext
        if (NetworkUtils.isNetworkAvailable(context2)) {
            connected.value = true
            tasksRepo.fetchInfectionControl(disposables, actionId)
        } else {
            connected.value = false
        }
    }


    /** ---------------- Manual Network Status Refresh ---------------- **/
    fun refreshNetworkStatus() {
        val context = getApplication<Application>().applicationContext
        AppUtils.hideSoftKeyboard(context)
        // Reads connectivity directly, covering the case where no callback has fired yet; it sets
        // value, so it must run on the main thread.
        val available = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
        networkStatus.value = available
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        // Pairs with the single registration in init; the system holds the callback, and through
        // it networkStatus, until it is unregistered.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
