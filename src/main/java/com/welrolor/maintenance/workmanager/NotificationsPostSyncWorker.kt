/*
 * Uploads alerts that were resolved offline to the server as a foreground WorkManager job.
 * createWork makes sure the progress channel exists and moves the worker to the foreground before
 * it returns the upload chain from fetchAlertsToSync. That chain reads the resolved alerts from
 * the database and calls markOffline once for each alert, updating the shared notification and
 * progress data as it goes. Each successful upload records the sync time in preferences and
 * updates the alert's sync state in the database.
 */
package com.welrolor.maintenance.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.preferences.AppPreferences
import app.notification.model.NotificationResolved2
import app.notification.model.NotificationResolvedRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class NotificationsPostSyncWorker(
    private val apiInterface: MaintenanceApi,
    val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context, workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Creates the progress channel on Android O and later if it does not exist yet
    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id is the lookup key here and the channel id passed to both notification
            // builders, so all three strings must match.
            val channel = notificationManager.getNotificationChannel("Notifications progress")
            if (channel == null) {
                val newChannel = NotificationChannel(
                    "Notifications progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * An empty list gives success without any network call, and failure comes only from the
     * database read or an error in the per-alert stream.
     */
    private fun fetchAlertsToSync(): Single<Result> {
        return dbHelper
            .getNotificationsResolved().subscribeOn(Schedulers.io())
            .map { it }
            .flatMap { alerts ->
                if (alerts.isNotEmpty()) {
                    Observable
                        .range(0, alerts.size)
                        .flatMap {
                            // For three alerts the indices 0, 1 and 2 give "Syncing Alerts 1/3"
                            // through "3/3", while the progress data counts down from "3 records
                            // are in progress" to "1 records are in progress".
                            val msg = "Syncing Alerts ${it + 1}/${alerts.size}"
                            // Updates the progress notification
                            showProgress(msg)
                            val data = Data.Builder()
                                .putString("progress", "${alerts.size - it} records are in progress")
                                .build()

                            setProgressAsync(data)

                            // markOffline turns its own errors into a failure result instead of an
                            // error, and the next map replaces every result with success, so one
                            // failed upload neither stops the others nor changes the worker's
                            // result.
                            markOffline(alerts[it.toInt()])
                        }
                        .map { Single.just(Result.success()) }
                        .flatMapSingle { it }.toList()
                        .map {
                            // toList waits for every alert's stream to finish, so this single
                            // success is emitted after the last upload.
                            Result.success()
                        }
                        .onErrorReturn {
                            Result.failure()
                        }
                } else {
                    Single.just(Result.success())
                }
            }.onErrorReturn {
                Result.failure()
            }
    }

    /**
     * Sends an alert resolved while offline to the server.
     */
    private fun markOffline(notificationResolved: NotificationResolved2): Observable<Result> {
        val request =
            NotificationResolvedRequest(
                notificationResolved.AlertId,
                notificationResolved.type,
                notificationResolved.userId
            )
        return apiInterface.clearMarkAsResolvedOfflineSync(request)
            .subscribeOn(Schedulers.io())
            .map {
                // On success, store the sync time and update the alert's sync state
                if (it.status == true) {
                    val simpleDateFormat =
                        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("Europe/London")
                    // Every successful upload overwrites the same preference, so after the batch
                    // it holds the time of whichever upload finished last.
                    preferences.lastNotiSyncDate = simpleDateFormat.format(Calendar.getInstance().time)
                    // When dao is null the update is skipped without an error, yet the sync time
                    // above has already been written.
                    dbHelper.dao?.updateAlertSyncState(false, notificationResolved.AlertId)
                }
                // A response whose status is not true also maps to success, and the alert's sync
                // state is left as it was.
                return@map Result.success()
            }
            .onErrorReturn {
                return@onErrorReturn Result.failure()
            }
    }

    /**
     * Holds the worker's dependencies and passes them, together with the context and parameters
     * given to create, to a new worker on each call.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(
            appContext: Context,
            params: WorkerParameters
        ): RxWorker {
            return NotificationsPostSyncWorker(
                apiInterface,
                preferences,
                dbHelper,
                appContext,
                params
            )
        }
    }

    override fun createWork(): Single<Result> {

        // Mark the Worker as important
        ensureNotificationChannel()

        val intent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)

        val notification =
            NotificationCompat.Builder(applicationContext, "Notifications progress")
                .setSmallIcon(R.drawable.ic_predicaire_logo)
                .setContentTitle("Saving Notifications")
                .addAction(
                    R.drawable.ic_cancel,
                    applicationContext.getString(R.string.cancel),
                    intent
                )
                .build()

        // showProgress also uses id 102, so each progress update replaces this foreground
        // notification instead of adding another.
        val foregroundInfo = ForegroundInfo(102, notification)

        setForegroundAsync(foregroundInfo)

        return fetchAlertsToSync()
    }

    private fun showProgress(progress: String) {
        val intent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val progressNotification =
            NotificationCompat.Builder(applicationContext, "Notifications progress")
                .setSmallIcon(R.drawable.ic_predicaire_logo)
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(progress)
                .addAction(
                    R.drawable.ic_cancel,
                    applicationContext.getString(R.string.cancel),
                    intent
                )
                .build()
        notificationManager.notify(102, progressNotification)
    }

}
