/*
 * Decides whether to start background uploads and, if so, queues them with WorkManager. createWork
 * reads the offline image size from AppPreferences. Below 100, it builds five one-time upload
 * requests and enqueues them as one chain; in both cases it returns an immediate success. The
 * nested Factory holds the API and preferences, so each new worker gets them along with the
 * context and parameters that WorkManager supplies.
 */
package com.welrolor.maintenance.workmanager

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.Constraints
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Single

class AutoSyncWorker(
    apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    // Chains the upload workers into one unique work sequence that runs when connected.
    private fun enqueueUploadWork() {

        // The same constraint goes on every request, so each upload step waits for a connected
        // network before it runs.
        val uploadConstraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val syncMyJobsPost: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<MyJobsPostSyncWorker>()
                .addTag("MaintenanceUPLOAD_JOBS_REQUEST_API")
                .setConstraints(uploadConstraints)
                .build()

        val syncNotificationsPost = OneTimeWorkRequestBuilder<NotificationsPostSyncWorker>()
            .addTag("UPLOAD_NOTI_REQUEST_API")
            .setConstraints(uploadConstraints)
            .build()

        val syncSchedulesPost = OneTimeWorkRequestBuilder<SchedulesPostSyncWorker>()
            .addTag("MaintenanceUPLOAD_SCHEDULES_REQUEST_API")
            .setConstraints(uploadConstraints)
            .build()

        val syncMessagesPost = OneTimeWorkRequestBuilder<MessagesPostSyncWorker>()
            .addTag("UPLOAD_MSGS_REQUEST_API")
            .setConstraints(uploadConstraints)
            .build()

        val syncMessagesRead = OneTimeWorkRequestBuilder<MessagesReadPostSyncWorker>()
            .addTag("UPLOAD_READ_MSGS_REQUEST_API")
            .setConstraints(uploadConstraints)
            .build()

        // REPLACE cancels any unfinished chain under this unique name before starting this one.
        // The then() calls run the steps in order, read-message uploads first and new messages
        // last, and each step starts only after the one before it succeeds.
        WorkManager.getInstance(appContext)
            .beginUniqueWork("MaintenanceUPLOAD_WORK", ExistingWorkPolicy.REPLACE, syncMessagesRead)
            .then(syncMyJobsPost)
            .then(syncNotificationsPost)
            .then(syncSchedulesPost)
            .then(syncMessagesPost)
            .enqueue()

    }


    override fun createWork(): Single<Result> {

        // Uploads are queued only while the offline images total below 100 MB; otherwise nothing is
        // queued.
        return if (preferences.offImagesSize < 100) {
            enqueueUploadWork()
            // Success is reported as soon as the chain is enqueued, since the uploads themselves
            // run later as separate work.
            Single.just(Result.success())
        } else {
            Single.just(Result.success())
        }

    }

    /**
     * Builds a new AutoSyncWorker on each create call and passes the same API and preferences
     * objects to every one.
     */
    class Factory constructor(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences
    ) : ChildWorkerFactory {

        override fun create(appContext: Context, params: WorkerParameters): RxWorker =
            AutoSyncWorker(
                apiInterface,
                preferences,
                appContext,
                params
            )

    }
}
