/*
 * Runs maintenance-task network calls and publishes their outcomes as LiveData for screens to
 * observe. Each fetch method adds its subscription to the caller's CompositeDisposable, then
 * routes success to a matching handle method and failure to handleError. All handlers run on the
 * main thread, set loadingState to GONE first, and then write one result property. message is
 * written only on failure. The six LiveData properties are shared by every caller of one instance,
 * so two screens using the same repository see each other's results.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.GetTasksRequest
import com.welrolor.maintenance.model.GetTasksResponse
import com.welrolor.maintenance.model.InfectionControlTimelineResponse
import com.welrolor.maintenance.model.InfectionControlTimelineView
import com.welrolor.maintenance.model.InternalAppointmentResponse
import com.welrolor.maintenance.model.ManagementTasksTimelineResponse
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.model.TasksTimelineViewList
import com.welrolor.maintenance.model.UpdateTaskStatusRequest
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers.io

/**
 * dbHelper is a constructor parameter only. It is not stored, and no member here uses it.
 */
class TasksRepository(private val apiInterface: MaintenanceApi, dbHelper: DbHelper) {

    /**
     * Holds the latest list from fetchTasks. Each success replaces it; nothing is merged.
     */
    val tasks = MutableLiveData<List<TaskItem>>()
    val message = MutableLiveData<String>()
    /**
     * Set VISIBLE when any request is subscribed, and GONE by every success and failure handler.
     */
    val loadingState = MutableLiveData<Visibility>()
    /**
     * Written only by handleUpdatedStatus, after updateTaskStatus succeeds.
     */
    val updatedStatus = MutableLiveData<InternalAppointmentResponse>()
    /**
     * Filled only by fetchTimeline, through handleTimeline.
     */
    val timelineTasks = MutableLiveData<List<TasksTimelineViewList>>()
    /**
     * Filled only by fetchInfectionControl, through handleInfectionControl.
     */
    val infectionControlTasks = MutableLiveData<List<InfectionControlTimelineView>>()

    /**
     * The request runs on io, and results are delivered on the main thread. doOnSubscribe shows
     * the loader before the request starts.
     */
    fun fetchTasks(mCompositeDisposable: CompositeDisposable, getTasksRequest: GetTasksRequest) {
        // Adding the subscription to the caller's container ties it to the caller's lifetime.
        // Disposing the container stops the request and its callbacks, so no LiveData here is
        // written after that.
        mCompositeDisposable.add(
            apiInterface.getAllTasks(getTasksRequest)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleTasksResponse(mCompositeDisposable,response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    /**
     * The disposable parameter is not used here. The loader is hidden before the list is
     * published.
     */
    private fun handleTasksResponse(mCompositeDisposable: CompositeDisposable,response: GetTasksResponse) {
        loadingState.value = Visibility.GONE
        // Published exactly as the response holds it, with no filtering or sorting.
        tasks.value = response.tasksList
    }

    /**
     * Every call in this class shares this handler. A failure hides the loader and publishes
     * the error text through message.
     */
    fun handleError(error: Throwable) {
        loadingState.value = Visibility.GONE
        // Falls back to the throwable's toString when its message is null, so observers always get
        // some text.
        message.value = error.message ?: error.toString()
    }

    /**
     * The result arrives as an InternalAppointmentResponse and is exposed through updatedStatus.
     */
    fun updateTaskStatus(mCompositeDisposable: CompositeDisposable, updateTaskStatusRequest: UpdateTaskStatusRequest) {
        // updateQaAction is the API call behind this status update. Loader handling and the
        // failure path are the same as in fetchTasks.
        mCompositeDisposable.add(
            apiInterface.updateQaAction(updateTaskStatusRequest)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleUpdatedStatus(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }


    /**
     * The parameter shadows the LiveData property, so the property is reached through this.
     */
    fun handleUpdatedStatus(updatedStatus: InternalAppointmentResponse) {
        // Hiding the loader before setting the value means an observer of updatedStatus already
        // sees the loader gone when it is notified.
        loadingState.value = Visibility.GONE
        this.updatedStatus.value = updatedStatus
    }


    //Timeline..
    fun fetchTimeline(mCompositeDisposable: CompositeDisposable, actionID: Int) {
        // All requests share one loadingState. With overlapping calls, the first to finish hides
        // the loader while the others are still running.
        mCompositeDisposable.add(
            apiInterface.getActionHistory(actionID)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleTimeline(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    //Timeline..
    fun fetchInfectionControl(mCompositeDisposable: CompositeDisposable, actionID: Int) {
        // This call uses getIncidentActionHistory, and its results go to infectionControlTasks,
        // not to timelineTasks.
        mCompositeDisposable.add(
            apiInterface.getIncidentActionHistory(actionID)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleInfectionControl(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    /**
     * Publishes the response's timeline list as given, which may be null or empty.
     */
    fun handleInfectionControl(response: InfectionControlTimelineResponse) {
        loadingState.value = Visibility.GONE
        infectionControlTasks.value = response.infectionControlTasksTimelineView
    }

    /**
     * Counterpart of handleInfectionControl for the management timeline. It hides the loader and
     * publishes tasksTimelineViewList as given.
     */
    fun handleTimeline(response: ManagementTasksTimelineResponse) {
        loadingState.value = Visibility.GONE
        timelineTasks.value = response.tasksTimelineViewList
    }
}
