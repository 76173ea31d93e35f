/*
 * Uploads locally queued maintenance jobs to the server as foreground work with a cancellable
 * progress notification. createWork first makes sure the notification channel exists and promotes
 * the worker to the foreground, then buildSyncChain reads pending schedules from the local
 * database and sends them one at a time. Each job goes either to createJob, which saves it and
 * maps its local ID to the server's, or to completeJob, which reports an existing job as done.
 * After a successful response, both record the sync time in preferences and clear the job's sync
 * flag in the database.
 */
package com.welrolor.maintenance.workmanager

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.OfflineMyJobsDoneRequest
import com.welrolor.maintenance.model.OfflineSaveMaintainenceJobsRequest
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Built through its nested Factory, which passes in the API client, preferences and database
 * helper along with the WorkManager context and parameters.
 */
class MyJobsPostSyncWorker(
    private val apiInterface: MaintenanceApi,
    val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {



    /**
     * Obtained once per worker instance and shared by the channel setup and the progress updates.
     */
    private val notificationManager: NotificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun createWork(): Single<Result> {
        // On Android O and later the channel must exist before a notification posted to it is
        // shown, so it is created before the foreground notification is built.
        ensureNotificationChannel()
        // The action cancels this work request by its id when tapped in the notification.
        val intent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val notification = NotificationCompat.Builder(applicationContext, JOBS_PROGRESS).apply {
            setSmallIcon(R.drawable.ic_predicaire_logo)
            setContentTitle("Saving Jobs")
            addAction(
                R.drawable.ic_cancel, applicationContext.getString(R.string.cancel),
                intent
            )
        }.build()
        // Uses the same id 102 as showProgressNotification, so each progress update replaces this
        // notification rather than adding another; the returned future is not awaited before the
        // chain starts.
        setForegroundAsync(ForegroundInfo(102, notification))
        return buildSyncChain()
    }

    private fun buildSyncChain(): Single<Result> {
        return dbHelper.getSchedulesToSync()
            .subscribeOn(Schedulers.io())
            .map { result -> result }
            .flatMap { result ->
                Log.d("jobsLookUpToDB", "Jobs Sync Start ${result.size}")
                // An empty list skips the upload and succeeds immediately.
                if (result.size > 0) {
                    // concatMap runs the jobs strictly in order and subscribes to the next request
                    // only after the previous one completes; with 3 pending jobs the notification
                    // reads 1/3, then 2/3, then 3/3.
                    Observable.range(0, result.size)
                        .concatMap { index ->
                            showProgressNotification("Syncing Jobs ${index + 1}/${result.size}")
                            val jobData = result[index]
                            // Job is marked as done
                            if (jobData.isDone != null && jobData.isDone!!) {
                                // Negative IDs exist only locally, so the job has to be saved first
                                if (jobData.maintainenceJobID < 0)
                                    // createJob sends ID 0 for a negative local ID and afterwards
                                    // replaces it with the server's ID, so a done job that was
                                    // never uploaded is saved rather than completed.
                                    createJob(jobData)
                                else
                                // Job exists on the server, report it as done
                                    completeJob(jobData)
                            } else
                            // Job is not done, save it
                                createJob(jobData)
                        }
                        .map {
                            // Each job's own Result, including retry, is replaced by success here,
                            // so the worker's outcome does not depend on individual jobs.
                            Single.just(Result.success())
                        }
                        .flatMapSingle { it }
                        .toList()
                        .map<Result> {
                            // toList waits for every job to finish before the single overall
                            // result is emitted.
                            Result.success()
                        }
                        .onErrorReturn {
                            // Only an error that gets past the per-job onErrorReturn reaches this
                            // point.
                            Result.failure()
                        }
                } else
                    Single.just(Result.success())
            }
            .onErrorReturn {
                // A failure while reading the schedules from the database also ends the work as
                // success, so that case is not retried.
                Result.success()
            }
    }

    @SuppressLint("SimpleDateFormat")
    private fun completeJob(maintainenceModel: MaintenanceJobData): Observable<Result> {

        Log.d("JobsLookUpToDB", "syncJobs started")
        // Converts the edited date from dd/MM/yyyy to yyyy-MM-dd; if parsing fails, an empty
        // string is sent in both date fields instead.
        val newDateTime = try {
            val sourceDateFormat = SimpleDateFormat("dd/MM/yyyy")
            val editedDate = sourceDateFormat.parse(maintainenceModel.editedDate)
            val destFormat = SimpleDateFormat("yyyy-MM-dd")
            destFormat.format(editedDate)
        } catch (e: Exception) {
            ""
        }

        // The current user ID fills all three user fields of the request.
        val request = OfflineMyJobsDoneRequest(
            0,
            maintainenceModel.maintainenceJobID,
            1,
            newDateTime,
            preferences.userId.toInt(),
            preferences.userId.toInt(),
            preferences.userId.toInt(),
            true,
            newDateTime,
            preferences.careHomeId
        )

        return apiInterface.doneJobOfflineSync(request)
            .subscribeOn(Schedulers.io())
            .map { apiResponse ->
                if (apiResponse.status) {
                    val toMaintainenJobId = apiResponse.scheduleID[0].maintainenceScheduleID
                    val sdf = SimpleDateFormat(
                        "dd/MM/yyyy HH:mm",
                        Locale.ENGLISH
                    )
                    // The sync time is stored as UK local time in dd/MM/yyyy HH:mm, whatever the
                    // device time zone is.
                    sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                    preferences.lastMyJobSyncDate =
                        sdf.format(Calendar.getInstance().time)

                    // If dao is null the flag is not cleared and no error is raised; a false
                    // status also leaves the flag set but still yields success.
                    dbHelper.dao?.updateJobSyncState(
                        isSyncRequired = false,
                        fromMaintainenceJobID = maintainenceModel.maintainenceJobID
                    )

                }
                Result.success()
            }.onErrorReturn {
                // Any network or mapping error, including an empty scheduleID list at index 0,
                // becomes retry, so the chain moves on to the next job.
                Result.retry()
            }
    }

    @SuppressLint("SimpleDateFormat")
    private fun createJob(maintainenceModel: MaintenanceJobData): Observable<Result> {
        Log.d("JobsEditDB", "syncJobs started")
        // Turns the job's yyyy-MM-dd'T'HH:mm date into dd/MM/yyyy, while newServerDate below turns
        // the same value into yyyy-MM-dd; each falls back to an empty string if parsing fails.
        val newDateTime = try {
            val sourceDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
            val notificationDate = sourceDateFormat.parse(maintainenceModel.date)
            val destFormat = SimpleDateFormat("dd/MM/yyyy")
            destFormat.format(notificationDate)
        } catch (e: Exception) {
            ""
        }

        val newServerDate = try {
            val sourceDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
            val notificationDate = sourceDateFormat.parse(maintainenceModel.date)
            val destFormat = SimpleDateFormat("yyyy-MM-dd")
            destFormat.format(notificationDate)
        } catch (e: Exception) {
            ""
        }

        // If title, zone or notes is null, this job is skipped and stays queued for a later run,
        // while the rest of the chain carries on.
        val request = OfflineSaveMaintainenceJobsRequest(
            if (maintainenceModel.maintainenceJobID < 0) 0 else maintainenceModel.maintainenceJobID,
            maintainenceModel.title ?: return Observable.just(Result.retry()),
            maintainenceModel.raisedBy,
            maintainenceModel.spaceOrItem,
            newDateTime,
            maintainenceModel.zone ?: return Observable.just(Result.retry()),
            maintainenceModel.status,
            maintainenceModel.notes ?: return Observable.just(Result.retry()),
            maintainenceModel.assignedTo,
            maintainenceModel.assignedTo,
            maintainenceModel.assignedTo,
            true,
            newServerDate,
            preferences.careHomeId
        )

        // The request carries ID 0 when the local ID is negative, so the server creates a new
        // record instead of updating one.
        return apiInterface.saveJobsOfflineSync(request)
            .subscribeOn(Schedulers.io())
            .map { apiResponse ->
                if (apiResponse.status) {
                    // The first returned ID replaces the local ID in the database, turning a
                    // negative local ID into the server's; an empty list throws here and becomes
                    // retry below.
                    val toMaintainenJobId = apiResponse.maintainenceJobID[0].maintainenceJobID
                    val sdf = SimpleDateFormat(
                        "dd/MM/yyyy HH:mm",
                        Locale.ENGLISH
                    )
                    sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                    preferences.lastMyJobSyncDate =
                        sdf.format(Calendar.getInstance().time)

                    // The row is matched by the ID the job had before this call, so the original
                    // maintainenceJobID has to be passed as the source.
                    dbHelper.dao?.updateJobSyncIdState(
                        isSyncRequired = false,
                        fromMaintainenceJobID = maintainenceModel.maintainenceJobID,
                        toMaintainenJobId = toMaintainenJobId
                    )

                }
                Result.success()
            }.onErrorReturn {
                Result.retry()
            }
    }

    /**
     * Posts under id 102 on the same channel, so it overwrites the foreground notification with
     * the current count and keeps the cancel action.
     */
    private fun showProgressNotification(progress: String) {
        val intent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val notification = NotificationCompat.Builder(applicationContext, JOBS_PROGRESS).apply {
            setSmallIcon(R.drawable.ic_predicaire_logo)
            setContentTitle(applicationContext.getString(R.string.app_name))
            setContentText(progress)
            addAction(
                R.drawable.ic_cancel, applicationContext.getString(R.string.cancel),
                intent
            )
        }.build()
        notificationManager.notify(102, notification)
    }

    /**
     * Holds the shared dependencies and creates a new worker with them for each context and set of
     * parameters that WorkManager provides.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): RxWorker =
            MyJobsPostSyncWorker(
                apiInterface,
                preferences,
                dbHelper,
                appContext,
                params
            )
    }

    /**
     * The channel is created only once, with low importance so it makes no sound, and later calls
     * find it and do nothing; below Android O this method does nothing.
     */
    private fun ensureNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val mChannel = notificationManager.getNotificationChannel(JOBS_PROGRESS)
            if (mChannel == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        JOBS_PROGRESS,
                        "ForegroundWorker",
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
        }
    }

    companion object {
        // Notification channel id for the sync progress notification
        private const val JOBS_PROGRESS = "Jobs progress"
    }

}
