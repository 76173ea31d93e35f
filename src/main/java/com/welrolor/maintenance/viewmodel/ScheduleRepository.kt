package com.welrolor.maintenance.viewmodel

import android.util.Log
import androidx.lifecycle.q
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
import j.a.o.a
import j.a.o.b
import j.a.q.c

class ScheduleRepository(private val apiInterface: MaintenanceApi, private val dbHelper: DbHelper) {

    private val logTag = "ScheduleRepo"
    val loadingVisibility: q<Visibility> = q()
    val loadErrorMessage: q<String> = q()
    val maintenanceList: q<List<SchedulesModel2>> = q()
    val lookupData: q<LookupModel> = q()
    val deleteVisibility: q<Visibility> = q()
    val deleteErrorMessage: q<String> = q()
    val actionVisibility: q<Visibility> = q()
    val actionErrorMessage: q<String> = q()
    val actionResponse: q<ScheduleActionDoneResponse> = q()
    val deleteResponse: q<ScheduleIdActionResponse> = q()
    val saveVisibility: q<Visibility> = q()
    val saveErrorMessage: q<String> = q()
    val offlineMessage: q<String> = q()
    val saveResponse: q<MaintainenceScheduleTaskResponse> = q()
    private var currentStatusId: String = "0"

    /**
     * Remembers statusId so later reloads from the local store (after saving, deleting or an
     * offline write) query the same status the screen last asked for.
     */
    fun fetchCareHomeSchedules(careHomeId: String, statusId: String, mCompositeDisposable: a) {
        currentStatusId = statusId

        mCompositeDisposable.c(
            apiInterface.getSchedule(careHomeId, statusId)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        loadingVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<MaintenanceListResponse> {
                    override fun a(response: MaintenanceListResponse) {
                        handleLoadResponse(mCompositeDisposable, response)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }


    /*
    Fetches the lookups from the API, stores them locally and reloads the schedules.
     */
    fun fetchLookups(mCompositeDisposable: a) {


        mCompositeDisposable.c(
            apiInterface.getMaintenanceLookups()
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        loadingVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<LookupModelResponse> {
                    override fun a(response: LookupModelResponse) {
                        handleLookupResponse(mCompositeDisposable, response)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleDeleteError(error)
                    }
                })
        )
    }

    /**
     * Subscription start is ignored here, since the caller already shows the spinner.
     */
    private fun persistLookup(mCompositeDisposable: a, data: LookupModel) {


        mCompositeDisposable.c(
            dbHelper.saveScheduleLookups(data)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(NoOpDisposableConsumer)
                .i(object : c<Int> {
                    override fun a(response: Int) {
                        reloadSchedules(response, mCompositeDisposable)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }


    /**
     * Reads lookups from the local store only; errors are silently dropped by NoOpErrorConsumer.
     */
    fun loadLookups(mCompositeDisposable: a) {


        mCompositeDisposable.c(
            dbHelper.getScheduleLookups()
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        loadingVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<LookupModel> {
                    override fun a(response: LookupModel?) {
                        publishLookupData(response)
                    }
                }, NoOpErrorConsumer)
        )
    }

    /**
     * Always hides the spinner; a null result from the store publishes nothing and keeps the
     * current lookups.
     */
    private fun publishLookupData(response: LookupModel?) {
        loadingVisibility.m(Visibility.GONE)

        response?.let {
            lookupData.m(response)
        }
    }

    fun markScheduleActionDone(
        mCompositeDisposable: a,
        scheduleActionDoneModel: MaintenanceScheduleDone
    ) {

        mCompositeDisposable.c(
            apiInterface.doneSchedule(scheduleActionDoneModel)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        actionVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<ScheduleActionDoneResponse> {
                    override fun a(response: ScheduleActionDoneResponse) {
                        handleActionResponse(response)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleActionError(error)
                    }
                })
        )
    }

    /**
     * Success and failure both drive actionVisibility, the same channel markScheduleActionDone
     * uses.
     */
    fun deleteScheduleAction(
        mCompositeDisposable: a,
        scheduleActionDeleteModel: MaintenanceScheduleRef
    ) {

        mCompositeDisposable.c(
            apiInterface.closeSchedule(scheduleActionDeleteModel)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        actionVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<ScheduleIdActionResponse> {
                    override fun a(response: ScheduleIdActionResponse) {
                        handleDeleteResponse(response, mCompositeDisposable)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleActionError(error)
                    }
                })
        )
    }

    fun saveMaintenanceTask(
        mCompositeDisposable: a,
        saveMaintainenceScheduleTaskModel: MaintenanceScheduleTask
    ) {
        mCompositeDisposable.c(
            apiInterface.saveSchedule(saveMaintainenceScheduleTaskModel)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        saveVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<MaintainenceScheduleTaskResponse> {
                    override fun a(response: MaintainenceScheduleTaskResponse) {
                        handleSaveResponse(response)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleSaveError(error)
                    }
                })
        )
    }

    private fun handleSaveError(error: Throwable) {
        saveErrorMessage.m(error.localizedMessage)
    }

    /**
     * Only a true status is published; a false status, like a thrown error, leaves saveVisibility
     * showing, since neither path sets it back to GONE.
     */
    private fun handleSaveResponse(response: MaintainenceScheduleTaskResponse) {
        if (response.status) {
            saveResponse.m(response)
        }
    }

    private fun handleActionError(error: Throwable?) {
        actionVisibility.m(Visibility.GONE)
        actionErrorMessage.m(error?.localizedMessage)
    }

    private fun handleActionResponse(response: ScheduleActionDoneResponse) {
        actionVisibility.m(Visibility.GONE)
        if (response.status) {
            actionResponse.m(response)
        }
    }

    /**
     * Clears the action spinner before checking status, so a false status still hides it but
     * publishes nothing.
     */
    private fun handleDeleteResponse(
        response: ScheduleIdActionResponse,
        mCompositeDisposable: a
    ) {
        actionVisibility.m(Visibility.GONE)
        if (response.status) {
            removeDeletedSchedule(response, mCompositeDisposable)
        }
    }

    /**
     * Removes the schedule locally only after the server confirms the close; a local delete
     * failure goes to the load error channel.
     */
    private fun removeDeletedSchedule(
        deleteScheduleResponse: ScheduleIdActionResponse,
        mCompositeDisposable: a
    ) {
        // Re-checks status although handleDeleteResponse already did, so this method stays correct
        // if called from elsewhere.
        if (deleteScheduleResponse.status) {


            mCompositeDisposable.c(
                dbHelper.deleteSchedule(deleteScheduleResponse)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(object : c<b> {
                        override fun a(it: b?) {
                            loadingVisibility.m(Visibility.VISIBLE)
                        }
                    })
                    .i(object : c<Int> {
                        override fun a(response: Int) {
                            publishDeleteResult(deleteScheduleResponse)
                        }
                    }, object : c<Throwable> {
                        override fun a(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        }

    }

    private fun publishDeleteResult(response: ScheduleIdActionResponse) {
        deleteResponse.m(response)
    }

    private fun handleDeleteError(error: Throwable) {
        deleteVisibility.m(Visibility.GONE)
    }

    /**
     * Hides deleteVisibility rather than loadingVisibility, and fetchLookups also routes its
     * errors to handleDeleteError, so lookup fetches only ever touch deleteVisibility on
     * completion.
     */
    private fun handleLookupResponse(
        mCompositeDisposable: a,
        response: LookupModelResponse?
    ) {
        deleteVisibility.m(Visibility.GONE)
        if (null != response) {
            if (response.status) {
                // Publishes the server lookups at once, then stores a copy and reloads schedules
                // once the copy is saved.
                response.data?.let {
                    lookupData.m(response.data)

                    // The copy is built with 0 as its first field and the six lists from the
                    // response, so each save writes the same fixed value there.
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

    private fun handleLoadError(error: Throwable?) {
        loadingVisibility.m(Visibility.GONE)
        loadErrorMessage.m(error?.localizedMessage)
    }

    /**
     * Hides the spinner first, then only on a true status hands the list on to be cached; a false
     * status leaves the old cached list shown without a reload.
     */
    private fun handleLoadResponse(mCompositeDisposable: a, response: MaintenanceListResponse) {
        loadingVisibility.m(Visibility.GONE)
        if (response.status) {
            saveMaintenanceList(mCompositeDisposable, response.data)
        }
    }

    private fun saveMaintenanceList(
        mCompositeDisposable: a,
        data: List<SchedulesModel2>?
    ) {
        if (null != data) {

            mCompositeDisposable.c(
                dbHelper.saveSchedules(data)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(object : c<b> {
                        override fun a(it: b?) {
                            loadingVisibility.m(Visibility.VISIBLE)
                        }
                    })
                    .i(object : c<Int> {
                        override fun a(response: Int) {
                            reloadSchedules(response, mCompositeDisposable)
                        }
                    }, object : c<Throwable> {
                        override fun a(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        } else {
            // A null data list still triggers a reload, so the screen shows whatever the local
            // store already holds instead of waiting forever.
            reloadSchedules(0, mCompositeDisposable)
        }
    }

    fun fetchSchedules(mCompositeDisposable: a, statusId: String) {
        currentStatusId = statusId

        mCompositeDisposable.c(
            dbHelper.getSchedulesByStatus(statusId)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(object : c<b> {
                    override fun a(it: b?) {
                        loadingVisibility.m(Visibility.VISIBLE)
                    }
                })
                .i(object : c<List<SchedulesModel2>> {
                    override fun a(response: List<SchedulesModel2>) {
                        publishMaintenanceList(response)
                    }
                }, object : c<Throwable> {
                    override fun a(error: Throwable) {
                        handleLoadError(error)
                    }
                })
        )
    }

    /**
     * Publishes the list before hiding the spinner so observers never see an idle state without
     * data.
     */
    private fun publishMaintenanceList(response: List<SchedulesModel2>?) {
        maintenanceList.m(response)
        loadingVisibility.m(Visibility.GONE)
    }

    /**
     * The row count from the database write is ignored; any successful write just re-reads the
     * schedules for currentStatusId.
     */
    private fun reloadSchedules(
        response: Int,
        mCompositeDisposable: a
    ) {
        loadingVisibility.m(Visibility.GONE)
        fetchSchedules(mCompositeDisposable, currentStatusId)
    }

    /**
     * isUpdate picks updateSchedule for an existing row or saveSchedule for a new one; both end in
     * handleOffline.
     */
    fun persistMaintenanceModel(
        mCompositeDisposable: a,
        maintenanceModel: SchedulesModel2,
        isUpdate: Boolean
    ) {
        if (isUpdate) {

            mCompositeDisposable.c(
                dbHelper.updateSchedule(maintenanceModel)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(object : c<b> {
                        override fun a(it: b?) {
                            loadingVisibility.m(Visibility.VISIBLE)
                        }
                    })
                    .i(object : c<Int> {
                        override fun a(response: Int) {
                            handleOffline(mCompositeDisposable, response)
                        }
                    }, object : c<Throwable> {
                        override fun a(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        } else {

            mCompositeDisposable.c(
                dbHelper.saveSchedule(maintenanceModel)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(object : c<b> {
                        override fun a(it: b?) {
                            loadingVisibility.m(Visibility.VISIBLE)
                        }
                    })
                    .i(object : c<Int> {
                        override fun a(response: Int) {
                            handleOffline(mCompositeDisposable, response)
                        }
                    }, object : c<Throwable> {
                        override fun a(error: Throwable) {
                            handleLoadError(error)
                        }
                    })
            )
        }
    }

    /**
     * Local writes always report "OFFLINE" and re-read the list, so the screen reflects the change
     * even though nothing was sent to the server.
     */
    private fun handleOffline(mCompositeDisposable: a, response: Int) {
        Log.d(logTag, "statusId : $currentStatusId")
        offlineMessage.m("OFFLINE")
        loadingVisibility.m(Visibility.GONE)
        fetchSchedules(mCompositeDisposable, currentStatusId)
    }
}
