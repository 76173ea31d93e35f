/*
 * Downloads the user's message conversations in a foreground WorkManager job, stores them locally
 * and then saves the server's last sync dates. createWork ensures the progress channel, posts a
 * notification without a cancel action and starts fetchAndSyncMessages. That method chains two API
 * calls. The summary fetch produces summaries and messages that are inserted through the dao, and
 * then checkSyncStatus returns dates that are written to AppPreferences. An error in either step
 * ends the run with retry rather than failure.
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
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.OfflineMessagesResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.MessageSummaryConverter
import com.welrolor.maintenance.utils.convertDateTimeStringToFormatedDate
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MessagesSyncWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters
): RxWorker(appContext, workerParams){
    private val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun createWork(): Single<Result> {
        ensureNotificationChannel()

        val notif = NotificationCompat.Builder(applicationContext , "Fetch Messages Records progress")
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentText("Fetching messages")
            .build()

        // Notification id 101 differs from the 102 used by MessagesReadPostSyncWorker, so neither
        // worker replaces the other's notification.
        val foregroundInfo = ForegroundInfo(101 , notif)

        setForegroundAsync(foregroundInfo)
        return fetchAndSyncMessages()
    }

    // Stores the fetched conversations locally, then refreshes the last sync dates
    private fun fetchAndSyncMessages():Single<Result> {
        // Progress is published under the key "progress" for anyone observing this work's
        // WorkInfo.
        setProgressAsync(Data.Builder().putString("progress", "Fetching messages").build())
        return apiInterface.getMessagesSummaryOfflineSync(
            preferences.userId, preferences
                .careHomeId).subscribeOn(Schedulers.io())
            .map { result: com.welrolor.maintenance.model.Result<OfflineMessagesResponse> ->
                val messagesSummary = ArrayList<MessagesSummaryData2>()
                val messages = ArrayList<MessagesData2>()
                val data = result.data
                // A false status or missing data leaves both lists empty, yet the progress update
                // and the inserts below still run.
                if (result.status && data != null){
                    data.userMessagesData?.forEach { m ->
                        messagesSummary.add(MessageSummaryConverter.Converter.toMessagesSummaryData(m))
                        // Each message is marked as already synced and tagged with its
                        // conversation's link id. For example, a conversation with a null link id
                        // and two messages yields one summary and two messages stored with link id
                        // 0.
                        m.detailsConversation?.forEach { msg ->
                            msg.isNeedToSync = false
                            msg.FK_MessageLinkID = m.FK_MessageLinkID ?: 0
                        }
                        m.detailsConversation?.let { messages.addAll(it) }
                    }
                }
                setProgressAsync(Data.Builder().putString("progress", "Fetched messages").build())
                // Summaries go in before messages. If dao is null, both inserts are skipped and
                // the chain still goes on to the status check.
                getDatabase().dao?.insertMessageSummaries(messagesSummary)
                getDatabase().dao?.insertMessages(messages)
            }.flatMap {
                // Runs only after the inserts; the value mapped by the previous step is ignored.
                getApiService().checkSyncStatus(
                    getPreferences().userId).subscribeOn(Schedulers.io())
                    .map { result ->
                        val data = result.data
                        // Without data, the stored sync dates stay unchanged, but the run still
                        // succeeds.
                        if (data != null) {
                            getPreferences()
                                .lastMsgSyncDate = (
                                    (data.lastMessageSyncDate ?: "").convertDateTimeStringToFormatedDate(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy, HH:mm"
                                    ))
                            getPreferences()
                                .lastNotiSyncDate = (
                                    (data.lastAlertSyncDate ?: "").convertDateTimeStringToFormatedDate(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy, HH:mm"
                                    ))
                            getPreferences()
                                .lastScheduleSyncDate = ((data.lastMaintainenceScheduleSyncDate ?: "")
                                    .convertDateTimeStringToFormatedDate(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS","dd/MM/yyyy, HH:mm"))
                            getPreferences()
                                .lastMyJobSyncDate = ((data.lastMaintainenceJobsSyncDate ?: "")
                                    .convertDateTimeStringToFormatedDate(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS","dd/MM/yyyy, HH:mm"))
                        }
                        Result.success()
                    }.onErrorReturn { Result.retry() }
            }.onErrorReturn { Result.retry() }


    }
    private fun ensureNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = notificationManager.getNotificationChannel(
                "Fetch Messages Records progress"
            )

            if (notificationChannel == null) {
                val channel = NotificationChannel(
                    "Fetch Messages Records progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        /**
         * Gives a new worker the factory's shared dependencies for each request from WorkManager.
         */
        override fun create(appContext: Context, params: WorkerParameters): RxWorker {
            return MessagesSyncWorker(apiInterface, preferences, dbHelper, appContext, params)
        }

    }

    /**
     * Used inside the Rx lambdas, these accessors each return the instance passed to the
     * constructor.
     */
    fun getApiService(): MaintenanceApi {
        return apiInterface
    }

    fun getPreferences(): AppPreferences {
        return preferences
    }

    fun getDatabase(): DbHelper {
        return dbHelper
    }

    companion object
}
