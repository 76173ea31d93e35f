/*
 * Downloads the schedule list and the lookup lists for the current care home and stores them in
 * the local database. A single API call feeds both inserts, which run on an IO thread. Any
 * exception in this path, including a response with no data, makes WorkManager retry the work,
 * while a completed pass reports success. Factory supplies the injected API, preferences and
 * database helper.
 */
package com.welrolor.maintenance.workmanager

import android.content.Context
import android.util.Log
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.LookupItem2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.MaintenanceStatusList
import com.welrolor.maintenance.model.TaskTypeList2
import com.welrolor.maintenance.model.MonthList2
import com.welrolor.maintenance.model.RaisedByList2
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.model.WeekList
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SchedulesSyncWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters,
) : RxWorker(appContext, workerParams) {

    /**
     * Uses preferences.careHomeId, so the download is scoped to whichever care home is currently
     * stored.
     */
    private fun fetchAndSaveSchedules(): Single<Result> {
        return apiInterface.getScheduleOfflineSync(preferences.careHomeId)
            .subscribeOn(Schedulers.io())
            .map { result ->
                Log.e("saveSchedulesToDB: ", "StartedSchedulesSyncWorker")
                val schedulesData = ArrayList<SchedulesModel2>()

                // Accessing the data from the result
                if (result.status && result.data != null) {
                    // A missing scheduleList adds nothing, leaving the list empty.
                    result.data?.scheduleList?.forEach {
                        schedulesData.add(it)
                    }
                }

                // Runs even when the list is empty. If dao is null, both inserts are skipped
                // silently and the worker still reports success.
                dbHelper.dao?.insertSchedules(schedulesData)

                // When data is null these casts throw after the schedule insert, and onErrorReturn
                // turns that into retry. A status of false with data present still saves the
                // lookups.
                val taskTypeList: List<TaskTypeList2> =
                    result.data!!.taskTypeList ?: ArrayList()
                val frequncyList: List<LookupItem2> =
                    result.data!!.frequncyList ?: ArrayList()
                val monthList: List<MonthList2> =
                    result.data!!.monthList ?: ArrayList()
                val weekList: List<WeekList> =
                    result.data!!.weekList ?: ArrayList()
                val maintenanceStatusList: List<MaintenanceStatusList> =
                    result.data!!.maintenanceStatusList ?: ArrayList()
                val raisedByList: List<RaisedByList2> =
                    result.data!!.raisedByList ?: ArrayList()
                // The id of 0 is passed on every call, so each sync supplies the same id for the
                // lookup row.
                val scheduleLookUpModel =
                    LookupModel(
                        0,
                        taskTypeList,
                        frequncyList,
                        monthList,
                        weekList,
                        maintenanceStatusList,
                        raisedByList
                    )
                dbHelper.dao?.insertLookups(scheduleLookUpModel)
                Log.e("saveSchedulesToDB: ", "Successfully")
                Result.success()
            }.onErrorReturn { th ->
                Log.e("saveSchedulesToDB: ", "Error Occured: ${th.localizedMessage}")
                // Retry covers network failures, a null data block and database errors alike, so
                // WorkManager backs off and runs the whole download again.
                Result.retry()
            }
    }

    override fun createWork(): Single<Result> {
        return fetchAndSaveSchedules()
    }

    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        /**
         * Returns a new worker for each run, built with the dependencies held by the factory.
         */
        override fun create(appContext: Context, params: WorkerParameters): RxWorker {
            return SchedulesSyncWorker(
                apiInterface, preferences, dbHelper, appContext, params
            )
        }
    }
}
