/*
 * Downloads the care home's jobs from the server and stores them in the local database. createWork
 * only delegates to fetchOfflineJobs, which builds the request from the saved care home ID,
 * collects the response data into a list and inserts it through the DAO.
 */
package com.welrolor.maintenance.workmanager

import android.content.Context
import android.util.Log
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.OfflineMyJobsRequest
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MyJobsSyncWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    context: Context,
    val dbHelper: DbHelper,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> = fetchOfflineJobs()

    /**
     * When status is false or data is null, an empty list is still passed to insertJobs and the
     * work succeeds; any error from the call or the insert is logged and turns into retry.
     */
    fun fetchOfflineJobs(): Single<Result> {
        val request = OfflineMyJobsRequest()
        request.FK_CareHomeID = preferences.careHomeId
        return apiInterface.getJobsOfflineSync(
            request
        )
            .subscribeOn(Schedulers.io())
            .map { apiResponse ->
                Log.d("JobsSync","Jobs Db started")
                val jobsList = arrayListOf<MaintenanceJobData>()
                if (apiResponse.status) {
                    if (apiResponse.data != null) {
                        for (item in apiResponse.data!!) {
                            jobsList.add(item)
                        }
                    }
                }
                dbHelper.dao?.insertJobs(jobsList)
                Log.d("JobsSync","Jobs Completed")
                Result.success()
            }.onErrorReturn {
                Log.d("JobsSyncError", it.localizedMessage ?: it.toString())
                Result.retry()
            }
    }

    /**
     * Supplies the held API client, preferences and database helper to each new worker.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(context: Context, params: WorkerParameters): RxWorker =
            MyJobsSyncWorker(apiInterface, preferences, context, dbHelper, params)
    }

}
