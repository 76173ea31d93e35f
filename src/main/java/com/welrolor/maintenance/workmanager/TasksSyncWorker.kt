/*
 * Fetches the user's tasks from the server inside a WorkManager job that runs as a foreground
 * service, and stores them in the local database. createWork first makes sure the notification
 * channel exists on API 26 and later, then promotes the worker to the foreground with a
 * low-importance notification, and finally returns the sync Single. The sync Single runs the API
 * call on the io scheduler and inserts the task list only when the status is true and the list is
 * non-null. Every error in that chain becomes a retry. Factory builds the worker from its injected
 * API, preferences and database helper plus the context and parameters it receives.
 */
package com.welrolor.maintenance.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.GetTasksResponse
import com.welrolor.maintenance.model.OfflineTasksRequest
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class TasksSyncWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    companion object {
        /**
         * The same id names the channel created in ensureNotificationChannel and the channel the
         * foreground notification is posted to, so the two must stay equal.
         */
        private const val NOTIFICATION_CHANNEL_ID = "Fetch Tasks Records progress"
    }

    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Any throwable from the sync chain, whether network, parsing or database, becomes retry, so
     * WorkManager reschedules the work under its backoff policy instead of ending it.
     */
    private object SyncRetryMapper : Function<Throwable, ListenableWorker.Result> {
        override fun apply(station: Throwable): ListenableWorker.Result {
            // All errors, retry
            return ListenableWorker.Result.retry()
        }
    }

    override fun createWork(): Single<ListenableWorker.Result> {
        // The channel must exist before the notification is shown, because on API 26 and later a
        // notification on an unknown channel is not displayed.
        ensureNotificationChannel()

        // create notification
        val builder = NotificationCompat.Builder(
            applicationContext,
            NOTIFICATION_CHANNEL_ID
        ).apply {
            setSmallIcon(R.drawable.ic_predicaire_logo)
            setContentText("Fetching Tasks Data")
        }

        // Notification id 101 identifies the foreground notification. The returned future is not
        // awaited, so the sync starts without waiting for the switch to foreground.
        setForegroundAsync(
            ForegroundInfo(
                101,
                builder.build()
            )
        )

        return syncTasks()
    }

    private fun ensureNotificationChannel() {
        // create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creation is skipped when a channel with this id already exists from an earlier run.
            if (null == notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)) {
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                ).run {
                    notificationManager.createNotificationChannel(this)
                }
            }
        }
    }

    private fun syncTasks(): Single<ListenableWorker.Result> {
        // The start and end dates are sent as empty strings; only the user and care home ids come
        // from preferences.
        return apiInterface.getTasksOfflineSync(
            OfflineTasksRequest(
                startDate = "",
                endDate = "",
                preferences.userId,
                preferences.careHomeId
            )
        )
            .subscribeOn(Schedulers.io())
            .map(object : Function<GetTasksResponse, Result> {
                override fun apply(result: GetTasksResponse): Result {
                    // A false status or a null list stores nothing, yet the work still reports
                    // success rather than retry.
                    if (result.status && result.tasksList != null) {
                        // When dao is null the insert is skipped silently and the work
                        // still succeeds.
                        getDbHelper().dao?.insertTasks(result.tasksList)
                    }
                    return ListenableWorker.Result.success()
                }
            })
            .onErrorReturn(SyncRetryMapper)
    }

    fun getDbHelper(): DbHelper = dbHelper

    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        /**
         * The API, preferences and database helper held by the factory are shared by every worker
         * it creates; only the context and parameters differ per call.
         */
        override fun create(appContext: Context, params: WorkerParameters): RxWorker =
            TasksSyncWorker(apiInterface, preferences, dbHelper, appContext, params)
    }
}
