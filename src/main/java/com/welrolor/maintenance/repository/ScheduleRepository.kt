/*
 * Bridges a remote maintenance API and a local database for schedules and lookups, publishing
 * results, spinner visibility and error text through LiveData fields that a caller observes. Each
 * call runs one RxJava pipeline on the io scheduler, delivers on the Android main thread, and adds
 * its Disposable to the caller's CompositeDisposable. Remote schedule and lookup loads are written
 * to the database and then re-read from it by status, so maintenanceList is only ever filled from
 * a database read. Local edits and successful remote deletes also pass through the database, and
 * each reload uses the status last stored in currentStatusId.
 */
package com.welrolor.maintenance.repository

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.LookupModelResponse
import com.welrolor.maintenance.model.MaintainenceScheduleTaskResponse
import com.welrolor.maintenance.model.MaintenanceListResponse
import com.welrolor.maintenance.model.MaintenanceScheduleDone
import com.welrolor.maintenance.model.MaintenanceScheduleRef
import com.welrolor.maintenance.model.MaintenanceScheduleTask
import com.welrolor.maintenance.model.ScheduleActionDoneResponse
import com.welrolor.maintenance.model.ScheduleIdActionResponse
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Public methods must be called on the main thread: each doOnSubscribe sits after observeOn, so it
 * runs on the subscribing thread, and LiveData.value may only be set on the main thread.
 */
class ScheduleRepository(private val apiInterface: MaintenanceApi, private val dbHelper: DbHelper) {

    private val logTag = "ScheduleRepo"
    /**
     * Shared by the remote schedule load, both lookup paths, database saves, the local delete and
     * local edits, so whichever of these finishes last decides what an observer sees.
     */
    val loadingVisibility: MutableLiveData<Visibility> = MutableLiveData()
    /**
     * Filled by handleLoadError from the remote load, remote lookup, database and local-edit
     * pipelines; loadLookups failures never reach it.
     */
    val loadErrorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Set only from a database read in publishMaintenanceList, never straight from an API
     * response.
     */
    val maintenanceList: MutableLiveData<List<SchedulesModel2>> = MutableLiveData()
    /**
     * Set from the remote response in handleLookupResponse, before the copy is stored, and from
     * the database in publishLookupData.
     */
    val lookupData: MutableLiveData<LookupModel> = MutableLiveData()
    val deleteVisibility: MutableLiveData<Visibility> = MutableLiveData()
    val deleteErrorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Spinner for markScheduleActionDone and deleteScheduleAction; it is hidden as soon as the API
     * answers, before any local delete runs.
     */
    val actionVisibility: MutableLiveData<Visibility> = MutableLiveData()
    val actionErrorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives only responses whose status is true; a false status leaves it unchanged and sets no
     * error message.
     */
    val actionResponse: MutableLiveData<ScheduleActionDoneResponse> = MutableLiveData()
    /**
     * Set only after dbHelper.deleteSchedule completes, with the server response rather than
     * anything the database returns.
     */
    val deleteResponse: MutableLiveData<ScheduleIdActionResponse> = MutableLiveData()
    val saveVisibility: MutableLiveData<Visibility> = MutableLiveData()
    val saveErrorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Set to the literal OFFLINE after each successful local insert or update, so repeated edits
     * post the same text again.
     */
    val offlineMessage: MutableLiveData<String> = MutableLiveData()
    val saveResponse: MutableLiveData<MaintainenceScheduleTaskResponse> = MutableLiveData()
    /**
     * Status filter for reloads, written by fetchCareHomeSchedules and fetchSchedules and read by
     * reloadSchedules and handleOffline. For example, after fetchCareHomeSchedules("12", "3") a
     * later persistMaintenanceModel call re-reads schedules with "3"; until either setter runs it
     * holds "0".
     */
    private var currentStatusId: String = "0"

    fun fetchCareHomeSchedules(careHomeId: String, statusId: String, mCompositeDisposable: CompositeDisposable) {
        // The reload after saving reads currentStatusId only when it runs, so a fetchSchedules
        // call made before this request finishes changes which status gets reloaded.
        currentStatusId = statusId

        // The request is tied to the caller's composite; if that composite is already disposed,
        // RxJava disposes this subscription at once.
        mCompositeDisposable.add(
            apiInterface.getSchedule(careHomeId, statusId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        loadingVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<MaintenanceListResponse> {
                    override fun accept(response: MaintenanceListResponse) {
                        handleLoadResponse(mCompositeDisposable, response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }


    /*
    Fetches the lookups from the API, stores them locally and reloads the schedules.
     */
    fun fetchLookups(mCompositeDisposable: CompositeDisposable) {


        // Success and failure both hide loadingVisibility; a response with a false status or null
        // data ends the flow without storing anything or reloading.
        mCompositeDisposable.add(
            apiInterface.getMaintenanceLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        loadingVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<LookupModelResponse> {
                    override fun accept(response: LookupModelResponse) {
                        handleLookupResponse(mCompositeDisposable, response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }

    /**
     * Subscription start is ignored here; the reload that follows shows the spinner again.
     */
    private fun persistLookup(mCompositeDisposable: CompositeDisposable, data: LookupModel) {


        // On success the count from saveScheduleLookups goes to reloadSchedules, which re-reads
        // schedules for currentStatusId.
        mCompositeDisposable.add(
            dbHelper.saveScheduleLookups(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(NoOpDisposableConsumer)
                .subscribe(object : Consumer<Int> {
                    override fun accept(response: Int) {
                        reloadSchedules(response, mCompositeDisposable)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }


    /**
     * Reads the stored lookups from the database and publishes them through publishLookupData; no
     * API call is made.
     */
    fun loadLookups(mCompositeDisposable: CompositeDisposable) {


        mCompositeDisposable.add(
            dbHelper.getScheduleLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        loadingVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<LookupModel> {
                    override fun accept(response: LookupModel?) {
                        publishLookupData(response)
                    }
                }, NoOpErrorConsumer)
        )
    }

    /**
     * Hides the spinner on every result; a null lookup leaves lookupData at its previous value.
     */
    private fun publishLookupData(response: LookupModel?) {
        loadingVisibility.value = Visibility.GONE

        response?.let {
            lookupData.value = response
        }
    }

    /**
     * Posts a completed action to the API; handleActionResponse and handleActionError both hide
     * actionVisibility.
     */
    fun markScheduleActionDone(
        mCompositeDisposable: CompositeDisposable,
        scheduleActionDoneModel: MaintenanceScheduleDone
    ) {

        mCompositeDisposable.add(
            apiInterface.doneSchedule(scheduleActionDoneModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        actionVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<ScheduleActionDoneResponse> {
                    override fun accept(response: ScheduleActionDoneResponse) {
                        handleActionResponse(response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleActionError(error)
                    }
                })
        )
    }

    /**
     * Closes a schedule remotely and, if the server reports success, deletes the matching local
     * record and publishes deleteResponse. API failures go to actionErrorMessage, but a failed
     * local delete goes to loadErrorMessage.
     */
    fun deleteScheduleAction(
        mCompositeDisposable: CompositeDisposable,
        scheduleActionDeleteModel: MaintenanceScheduleRef
    ) {

        mCompositeDisposable.add(
            apiInterface.closeSchedule(scheduleActionDeleteModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        actionVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<ScheduleIdActionResponse> {
                    override fun accept(response: ScheduleIdActionResponse) {
                        handleDeleteResponse(response, mCompositeDisposable)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleActionError(error)
                    }
                })
        )
    }

    /**
     * Sends a task to the API only; unlike persistMaintenanceModel it writes nothing locally and
     * starts no reload.
     */
    fun saveMaintenanceTask(
        mCompositeDisposable: CompositeDisposable,
        saveMaintainenceScheduleTaskModel: MaintenanceScheduleTask
    ) {
        mCompositeDisposable.add(
            apiInterface.saveSchedule(saveMaintainenceScheduleTaskModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        saveVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<MaintainenceScheduleTaskResponse> {
                    override fun accept(response: MaintainenceScheduleTaskResponse) {
                        handleSaveResponse(response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleSaveError(error)
                    }
                })
        )
    }

    /**
     * localizedMessage can be null for some throwables, in which case null is published as the
     * message.
     */
    private fun handleSaveError(error: Throwable) {
        saveVisibility.value = Visibility.GONE
        saveErrorMessage.value = error.localizedMessage
    }

    /**
     * Only a true status is published; saveVisibility is set back to GONE on every response, as
     * it is on a thrown error.
     */
    private fun handleSaveResponse(response: MaintainenceScheduleTaskResponse) {
        saveVisibility.value = Visibility.GONE
        if (response.status) {
            saveResponse.value = response
        }
    }

    /**
     * Used for both the done and the close calls, so actionErrorMessage alone does not show which
     * request failed.
     */
    private fun handleActionError(error: Throwable?) {
        actionVisibility.value = Visibility.GONE
        actionErrorMessage.value = error?.localizedMessage
    }

    private fun handleActionResponse(response: ScheduleActionDoneResponse) {
        actionVisibility.value = Visibility.GONE
        if (response.status) {
            actionResponse.value = response
        }
    }

    /**
     * Hides actionVisibility before the local delete begins; that delete then shows
     * loadingVisibility instead.
     */
    private fun handleDeleteResponse(
        response: ScheduleIdActionResponse,
        mCompositeDisposable: CompositeDisposable
    ) {
        actionVisibility.value = Visibility.GONE
        if (response.status) {
            removeDeletedSchedule(response, mCompositeDisposable)
        }
    }

    private fun removeDeletedSchedule(
        deleteScheduleResponse: ScheduleIdActionResponse,
        mCompositeDisposable: CompositeDisposable
    ) {
        if (deleteScheduleResponse.status) {


            // The whole server response is handed to deleteSchedule, and once the delete completes
            // that same object is published.
            mCompositeDisposable.add(
                dbHelper.deleteSchedule(deleteScheduleResponse)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(it: Disposable) {
                            loadingVisibility.value = Visibility.VISIBLE
                        }
                    })
                    .subscribe(object : Consumer<Int> {
                        override fun accept(response: Int) {
                            publishDeleteResult(deleteScheduleResponse)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        }

    }

    private fun publishDeleteResult(response: ScheduleIdActionResponse) {
        deleteResponse.value = response
    }

    private fun handleDeleteError(error: Throwable) {
        deleteVisibility.value = Visibility.GONE
    }

    /**
     * Hides loadingVisibility before checking the response; fetchLookups routes its errors to
     * handleLoadError.
     */
    private fun handleLookupResponse(
        mCompositeDisposable: CompositeDisposable,
        response: LookupModelResponse?
    ) {
        loadingVisibility.value = Visibility.GONE
        if (null != response) {
            if (response.status) {
                // A true status with null data stops here: nothing is published or stored and no
                // reload follows.
                response.data?.let {
                    lookupData.value = response.data

                    // The stored copy is rebuilt from the lists of response.data with 0 as its
                    // first argument, so what is persisted is this new object, not response.data
                    // itself.
                    val lookupModel = LookupModel(
                        0,
                        response.data.taskTypeList,
                        response.data.frequncyList,
                        response.data.monthList,
                        response.data.weekList,
                        response.data.maintenanceStatusList,
                        response.data.raisedByList
                    )

                    persistLookup(mCompositeDisposable, lookupModel)
                }
            }
        }
    }

    /**
     * Both a null throwable and a null localizedMessage publish null as the message.
     */
    private fun handleLoadError(error: Throwable?) {
        loadingVisibility.value = Visibility.GONE
        loadErrorMessage.value = error?.localizedMessage
    }

    /**
     * A false status hides the spinner and ends the flow without a message or a reload, so
     * maintenanceList keeps its old value.
     */
    private fun handleLoadResponse(mCompositeDisposable: CompositeDisposable, response: MaintenanceListResponse) {
        loadingVisibility.value = Visibility.GONE
        if (response.status) {
            saveMaintenanceList(mCompositeDisposable, response.data)
        }
    }

    /**
     * Both branches end in reloadSchedules, so a true status always leads to a database read, even
     * when data is null.
     */
    private fun saveMaintenanceList(
        mCompositeDisposable: CompositeDisposable,
        data: List<SchedulesModel2>?
    ) {
        if (null != data) {

            mCompositeDisposable.add(
                dbHelper.saveSchedules(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(it: Disposable) {
                            loadingVisibility.value = Visibility.VISIBLE
                        }
                    })
                    .subscribe(object : Consumer<Int> {
                        override fun accept(response: Int) {
                            reloadSchedules(response, mCompositeDisposable)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        } else {
            // With nothing to store, the database is re-read at once; 0 is passed where a saved
            // count would be.
            reloadSchedules(0, mCompositeDisposable)
        }
    }

    /**
     * Reads schedules for a status from the database and records statusId, so later reloads after
     * schedule saves, lookup stores and local edits reuse it.
     */
    fun fetchSchedules(mCompositeDisposable: CompositeDisposable, statusId: String) {
        currentStatusId = statusId

        mCompositeDisposable.add(
            dbHelper.getSchedulesByStatus(statusId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(it: Disposable) {
                        loadingVisibility.value = Visibility.VISIBLE
                    }
                })
                .subscribe(object : Consumer<List<SchedulesModel2>> {
                    override fun accept(response: List<SchedulesModel2>) {
                        publishMaintenanceList(response)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }

    /**
     * LiveData dispatches each set to active observers at once, so the list is delivered before
     * loadingVisibility turns GONE.
     */
    private fun publishMaintenanceList(response: List<SchedulesModel2>?) {
        maintenanceList.value = response
        loadingVisibility.value = Visibility.GONE
    }

    /**
     * Hides the spinner and starts fetchSchedules, whose doOnSubscribe shows it again, so each
     * reload turns loadingVisibility GONE and then VISIBLE on the same thread.
     */
    private fun reloadSchedules(
        response: Int,
        mCompositeDisposable: CompositeDisposable
    ) {
        loadingVisibility.value = Visibility.GONE
        fetchSchedules(mCompositeDisposable, currentStatusId)
    }

    /**
     * Writes one schedule locally with no API call, using updateSchedule when isUpdate is true and
     * saveSchedule otherwise; both paths end in handleOffline and send failures to
     * handleLoadError.
     */
    fun persistMaintenanceModel(
        mCompositeDisposable: CompositeDisposable,
        maintenanceModel: SchedulesModel2,
        isUpdate: Boolean
    ) {
        if (isUpdate) {

            mCompositeDisposable.add(
                dbHelper.updateSchedule(maintenanceModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(it: Disposable) {
                            loadingVisibility.value = Visibility.VISIBLE
                        }
                    })
                    .subscribe(object : Consumer<Int> {
                        override fun accept(response: Int) {
                            handleOffline(mCompositeDisposable, response)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        } else {

            mCompositeDisposable.add(
                dbHelper.saveSchedule(maintenanceModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(it: Disposable) {
                            loadingVisibility.value = Visibility.VISIBLE
                        }
                    })
                    .subscribe(object : Consumer<Int> {
                        override fun accept(response: Int) {
                            handleOffline(mCompositeDisposable, response)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        }
    }

    /**
     * Announces the local-only write, hides the spinner, then re-reads by currentStatusId; if
     * fetchSchedules last ran with "2", rows of status "2" are published after the edit.
     */
    private fun handleOffline(mCompositeDisposable: CompositeDisposable, response: Int) {
        Log.d(logTag, "statusId : $currentStatusId")
        offlineMessage.value = "OFFLINE"
        loadingVisibility.value = Visibility.GONE
        fetchSchedules(mCompositeDisposable, currentStatusId)
    }
}
