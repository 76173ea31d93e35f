/*
 * Uploads locally stored schedules to the server one at a time and marks each one as synced in the
 * local database. createWork first promotes the worker to a foreground job with a notification
 * that has a cancel action. It then reads the schedules from DbHelper and, for each one, updates
 * that notification's progress text and posts the schedule through MaintenanceApi. Each successful
 * post records a London-time timestamp in AppPreferences and clears the row's sync flag. Factory
 * builds the worker with these three injected dependencies.
 */
package com.welrolor.maintenance.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.MaintainenceScheduleTaskResponse
import com.welrolor.maintenance.model.MaintenanceScheduleTask2
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Dependencies come in through the constructor, so WorkManager needs a ChildWorkerFactory to build
 * this worker rather than its default reflection path.
 */
class SchedulesPostSyncWorker(
    private val apiInterface: MaintenanceApi,
    val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters,
) : RxWorker(appContext, workerParams) {
    /**
     * Shared by ensureNotificationChannel and showProgressNotification, so both use the same
     * channel and notification slot.
     */
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The result depends only on whether the stream finishes: a read error from the database is
     * mapped to success, and an error in the upload chain is mapped to failure.
     */
    private fun fetchAndSyncSchedules(): Single<Result> {
        return dbHelper.getSchedules().subscribeOn(Schedulers.io())
            .map { it }
            .flatMap { result: List<SchedulesModel2> ->
                Log.d("SchedulesLookUpToDB", "Schedules Sync Start " + result.size)
                if (result.isNotEmpty()) {
                    // Emits the indices 0 until size, so the progress text counts from 1; with 3
                    // rows it shows 1/3, 2/3 and 3/3.
                    Observable.range(0, result.size)
                        .flatMap { i ->
                            val progressMessage = "Syncing Schedules ${i + 1}/${result.size}"
                            // Shown before the upload starts, so the count tracks uploads started,
                            // not finished.
                            showProgressNotification(progressMessage)
                            saveSchedule(result[i])
                        }
                        .map { Single.just(Result.success()) }
                        .flatMapSingle { it }
                        .toList()
                        .map { Result.success() }
                        .onErrorReturn {
                            // Only reached by errors that saveSchedule's own onErrorReturn does
                            // not catch, such as the null check on createdBy or modifiedBy that
                            // runs while the Observable is being built.
                            Result.failure()
                        }
                } else {
                    // An empty table counts as a finished sync, so the worker is not retried.
                    Single.just(Result.success())
                }
            }.onErrorReturn { Result.success() }
    }


    /**
     * The per-call onErrorReturn means a network or mapping error yields retry for this schedule
     * only, and the other uploads keep going.
     */
    private fun saveSchedule(schedulesModel: SchedulesModel2): Observable<Result> {
        Log.d("SchedulesLookUpToDB", "syncSchedules started")

        var date = ""
        // Reformatting keeps only the leading yyyy-MM-dd part, because parse stops reading after
        // the date and ignores any time text after it; unparseable or null input leaves the date
        // empty.
        try {
            val ddate = SimpleDateFormat("yyyy-MM-dd").parse(schedulesModel.modifiedDate)
            date = SimpleDateFormat("yyyy-MM-dd").format(ddate)
        } catch (e: Exception) {
        }

        // A negative ID is sent as 0, and the server's reply then supplies the real ID used
        // further down.
        val maintainenceScheduleID =
            if (schedulesModel.maintainenceScheduleID >= 0) schedulesModel.maintainenceScheduleID else 0
        val fkCarehomeID = schedulesModel.fKCarehomeID
        val taskName = schedulesModel.taskName.orEmpty()
        val taskType = schedulesModel.taskType
        val frequency = schedulesModel.frequency
        val startDate = schedulesModel.startDate
        val endDate = schedulesModel.endDate
        val location = schedulesModel.location.orEmpty()
        val description = schedulesModel.description.orEmpty()
        val dayoftheWeek = schedulesModel.dayoftheWeek
        val dayofthemonth = schedulesModel.dayofthemonth
        // Both are sent as 0 on every upload, whatever the stored row holds.
        val frequencific = 0
        val isAllowOverlapping = 0
        // Throws if createdBy or modifiedBy is null. That error is not caught by onErrorReturn
        // below, because it happens before the Observable is built.
        val createdBy = schedulesModel.createdBy!!
        val modifiedBy = schedulesModel.modifiedBy!!
        val isMobileSync = true
        val modifiedDate = date
        val offlinemaintainenceModel = MaintenanceScheduleTask2(
            maintainenceScheduleID,
            fkCarehomeID,
            taskName,
            taskType,
            frequency,
            startDate,
            endDate,
            location,
            description,
            dayoftheWeek,
            dayofthemonth,
            frequencific,
            isAllowOverlapping,
            createdBy,
            modifiedBy,
            isMobileSync,
            modifiedDate
        )

        // An error from the call, or from the map below, becomes retry instead of failing the
        // whole stream.
        return apiInterface.saveScheduleOfflineSync(offlinemaintainenceModel)
            .subscribeOn(Schedulers.io())
            .map { response: MaintainenceScheduleTaskResponse ->
                if (response.status) {
                    Log.d(
                        "SchedulesLookUpToDB",
                        "Sync Save called success " + schedulesModel.maintainenceScheduleID
                    )
                    // Forced to English and Europe/London so the stored string does not depend on
                    // the device's locale or time zone.
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
                    sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                    preferences.lastScheduleSyncDate = sdf.format(Calendar.getInstance().time)

                    // A non-negative ID already exists on the server, so only its sync flag is
                    // cleared. A negative local ID is replaced by the server-assigned ID taken
                    // from the reply.
                    if (schedulesModel.maintainenceScheduleID >= 0) {
                        dbHelper.dao?.updateScheduleSyncState(false, schedulesModel.maintainenceScheduleID)
                    } else {
                        // Reading index 0 throws if the reply's ID list is empty, and that error
                        // ends up as retry through onErrorReturn.
                        dbHelper.dao?.updateScheduleSyncIdState(
                            false,
                            response.maintainenceScheduleId[0].maintainenceId,
                            schedulesModel.maintainenceScheduleID
                        )
                    }
                }
                // A reply whose status is false still returns success, but the row keeps its sync
                // flag and the timestamp is left unchanged.
                Result.success()
            }
            .onErrorReturn { Result.retry() }
    }

    /**
     * The channel has to exist before any notification posts to it, and the foreground request
     * comes before the upload stream is returned.
     */
    override fun createWork(): Single<Result> {
        ensureNotificationChannel()
        // Tapping this action cancels this work request by its id, which stops the Rx chain that
        // RxWorker subscribed to.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val notification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentTitle("Saving Schedules")
            .addAction(
                R.drawable.ic_cancel,
                applicationContext.getString(R.string.cancel),
                cancelIntent
            )
            .build()

        val foregroundInfo = ForegroundInfo(NOTIFICATION_ID, notification)
        // The returned future is not awaited, so the upload stream can start before the promotion
        // to foreground completes.
        setForegroundAsync(foregroundInfo)

        return fetchAndSyncSchedules()
    }

    /**
     * Posting under NOTIFICATION_ID replaces the foreground notification in place, so no second
     * notification is added.
     */
    private fun showProgressNotification(message: String) {
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val notification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(message)
            .addAction(
                R.drawable.ic_cancel,
                applicationContext.getString(R.string.cancel),
                cancelIntent
            )
            .build()

        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Channels exist only from Android O onward. Creating the channel only when the lookup returns
     * null keeps an existing channel's settings as they are.
     */
    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var notificationChannel =
                notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    companion object {
        /**
         * Shared by the foreground notification and the progress updates so that each update
         * overwrites the previous one.
         */
        private const val NOTIFICATION_ID = 102
        private const val NOTIFICATION_CHANNEL_ID = "Schedules progress"
    }

    /**
     * Holds the dependencies and gives them to every worker instance it creates.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): RxWorker {
            return SchedulesPostSyncWorker(
                apiInterface, preferences, dbHelper, appContext, params
            )
        }
    }
}
