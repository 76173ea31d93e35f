/*
 * Runs a foreground WorkManager job that uploads message read statuses stored locally while
 * offline. createWork makes sure the progress channel exists and shows a cancellable notification.
 * It then hands off to syncPendingReadMessages, which loads the stored entries and posts each one
 * through postOfflineMessageRead. Only entries the server accepts are deleted from the local
 * store, so rejected or failed ones stay stored.
 */
package com.welrolor.maintenance.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.OfflineMessagesRead
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MessagesReadPostSyncWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters
): RxWorker(appContext, workerParams) {
    private val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun createWork(): Single<Result> {
        ensureNotificationChannel()
        // The notification's cancel action fires this intent, which asks WorkManager to cancel
        // this worker by its id.
        val intent = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(getId())

        // The channel id must match the one created in ensureNotificationChannel, because on API
        // 26 and above a notification posted to a missing channel is not shown.
        val notif = NotificationCompat.Builder(applicationContext , "Notifications progress")
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentText("Saving Message Read Status")
            .addAction(R.drawable.ic_cancel , applicationContext.getString(R.string.cancel) , intent)
            .build()

        val foregroundInfo = ForegroundInfo(102 , notif)

        // The returned future is not awaited, so the upload starts straight away while the worker
        // is promoted to the foreground.
        setForegroundAsync(foregroundInfo)
        return syncPendingReadMessages()
    }

    // Posts every stored read status; the outcome of a single post does not fail the whole run
    private fun syncPendingReadMessages(): Single<Result> {
        return dbHelper.getMessageList().subscribeOn(Schedulers.io())
            .map { result ->
                result
            }.flatMap { result ->
                if(result.isNotEmpty()){
                    // Each index from 0 to size minus 1 gives one post, and flatMap runs the posts
                    // concurrently. toList waits until every post completes, so three stored rows
                    // give three posts and one final success.
                    Observable.range(0, result.size).flatMap {
                        postOfflineMessageRead(result[it])
                    }.map {
                        Single.just(Result.success())
                    }.flatMapSingle { it }.toList()
                        .map {
                            Result.success()
                        }.onErrorReturn {
                            Result.failure()
                        }
                }else {
                    // An empty store counts as a finished sync, not a failure.
                    Single.just(Result.success())
                }
            }.onErrorReturn {
                // Only an error while reading the stored list makes the run fail.
                Result.failure()
            }

    }
    private fun postOfflineMessageRead(offlineMessagesRead: OfflineMessagesRead): Observable<Result> {
        return apiInterface.offlineClearNotification(
            preferences.userId,
            (offlineMessagesRead.senderId ?: "-1"), offlineMessagesRead.isGroupMessage?: false,
                offlineMessagesRead.isFamilyMessage?: false, offlineMessagesRead.lastMessageId).subscribeOn(
            Schedulers.io())
            .map { response ->
                // The local entry is removed only once the server accepted the read status
                if (response.status) {
                    getDatabase().dao?.deleteMessageLink(offlineMessagesRead.lastMessageId)
                }
                // A false server status also yields success; the entry then simply stays stored.
                Result.success()
            }.onErrorReturn {
                // Turning an error into a value keeps one failed post from stopping the other
                // concurrent posts.
                Result.failure()
            }
    }

    private fun ensureNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = notificationManager.getNotificationChannel(
                "Notifications progress"
            )

            if (notificationChannel == null) {
                val channel = NotificationChannel(
                    "Notifications progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )

                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    fun getDatabase(): DbHelper {
        return dbHelper
    }

    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): RxWorker {
            return MessagesReadPostSyncWorker(apiInterface, preferences, dbHelper,  appContext,
                params)
        }

    }

    companion object
}
