/*
 * Uploads locally stored messages that are waiting to sync to the server, running as a WorkManager
 * foreground job. createWork sets up the notification channel and foreground notification, then
 * hands off to syncPendingMessages. That method reads the pending list from the database and, for
 * each message, refreshes the progress notification and progress data before calling
 * uploadMessage. uploadMessage sends a multipart call with photo parts when the message has
 * photos, or a plain model call otherwise. On an accepted response, both paths record the last
 * sync time in preferences and write the server's message id back through the DAO; the photo path
 * also lowers the stored offline image size.
 */
package com.welrolor.maintenance.workmanager

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welrolor.maintenance.R
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.SendOfflineMessageModel
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Takes the API, preferences and database helper as well as the standard worker arguments, so
 * instances are built through Factory below.
 */
class MessagesPostSyncWorker (
    private val apiInterface: MaintenanceApi,
    val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context, workerParams: WorkerParameters)
    : RxWorker(appContext, workerParams) {

    /**
     * The channel setup and the progress updates both use this manager. Progress updates post
     * under id 101, the same id given to ForegroundInfo, so each new progress text replaces the
     * foreground notification.
     */
    private val notificationManager: NotificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @SuppressLint("CheckResult")
    private fun syncPendingMessages(): Single<Result> {

        // The result is success when nothing is pending or the per-message stream completes. It is
        // failure if that stream errors, and also if reading the database errors, through
        // MessageErrorToFailure.
        return dbHelper.getMessagesToSync()
            .subscribeOn(Schedulers.io())
            .map(ResultListIdentity())

            .flatMap { messages: List<MessagesData2> ->
                if (messages.isNotEmpty()) {
                    Observable.range(0, messages.size) // emit Int from 0 to response size
                        .flatMap { index: Int ->
                            val progressMsg = "Syncing Messages ${index + 1}/${messages.size}"
                            // Each index posts new text: with 4 messages, index 0 shows Syncing
                            // Messages 1/4.
                            showProgressNotification(progressMsg)
                            // This counts the messages not yet started, including the current one:
                            // with 4 messages, index 0 gives 4 and index 3 gives 1.
                            val msg = messages.size - index

                            val data = Data.Builder()
                            data.putString("progress", "$msg records are in progress")
                            // Publishes the remaining count under the progress key for anyone
                            // observing this work.
                            setProgressAsync(data.build())
                            // emit items to uploadMessage method, which returns an item
                            // that is either a failure or success

                            uploadMessage(messages[index])
                        }.map(SuccessMapper())
                        .flatMapSingle(SingleIdentity())
                        .toList()
                        .map(ListToSuccess())
                        .onErrorReturn(SyncErrorToFailure())

                } else {
                    Single.just(Result.success())
                }
            }.onErrorReturn(MessageErrorToFailure())

    }

    private fun uploadMessage(messagesData: MessagesData2): Observable<Result> {
        Log.d("Observation","observation1")
        // A photos list that exists but is empty takes the plain path. The null check comes first,
        // so the !! on the size read cannot throw.
        if (messagesData.photos != null && messagesData.photos?.size!! > 0)
            return uploadMessageWithPhotos(messagesData)
        else
            return uploadMessageWithoutPhotos(messagesData)
    }

    private fun uploadMessageWithPhotos(messagesData: MessagesData2): Observable<Result> {
        // Holds one part per photo in list order, named image_ plus its index, e.g. image_0,
        // image_1.
        val imageParts = mutableListOf<MultipartBody.Part>()
        messagesData.photos?.forEachIndexed { photoIndex, photo ->
            val fileUrl = photo.filePath ?: ""
            // If a part cannot be built for a path, this upload ends as failure.
            val photoPart = try {
                StringUtils.createMultipartPart(fileUrl, "image_$photoIndex")!!
            } catch (e: Exception) {
                // This return exits uploadMessageWithPhotos itself, not just the loop, so no API
                // call is made for this message.
                return Observable.just(Result.failure())
            }
            imageParts.add(photoPart)
        }

        // Every text field is sent as a form-data body; a missing receiver id goes as 0 and
        // missing message text as empty.
        val contentType = MultipartBody.FORM
        // The arguments are positional, so their order must match the parameters of
        // saveMessageMediaOfflineSync.
        val call = apiInterface.saveMessageMediaOfflineSync(
            "10".toRequestBody(contentType),
            preferences.userId.toRequestBody(contentType),
            (messagesData.receiverId?: "0").toRequestBody(contentType),
            messagesData.fK_LU_MessageType.toString().toRequestBody(contentType),
            (messagesData.messageText?: "").toRequestBody(contentType),
            preferences.userId.toRequestBody(contentType),
            messagesData.isManintainceJob.toString().toRequestBody(contentType),
            "${messagesData.messageDate} ${messagesData.messageTime}".toRequestBody(contentType),
            preferences.careHomeId.toRequestBody(contentType),
            messagesData.isGroupMessage.toString().toRequestBody(contentType),
            imageParts
        )

        // Success is returned whether or not the server accepted the message. Only an accepted
        // response with an id updates local state, and an error in the call or the update becomes
        // failure.
        return call.subscribeOn(Schedulers.io())
            .map { response ->
                if (response.status && response.messageID != null) {
                    // Subtracts the size of each uploaded photo from the running total of offline
                    // image megabytes, e.g. 9 minus two 3 MB files leaves 3.
                    var offImagesSize = preferences.offImagesSize
                    messagesData.photos?.forEach { photo ->
                        val filePath = photo.filePath ?: ""
                        val fileSize = StringUtils.getFileSize(filePath)
                        offImagesSize -= fileSize
                    }
                    preferences.offImagesSize = offImagesSize
                    // Stores the sync time as dd/MM/yyyy HH:mm in London time, not the device's
                    // zone.
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
                    sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                    preferences.lastMsgSyncDate = sdf.format(Calendar.getInstance().time)
                    // Passes false, the server id converted to Int and the local message id to the
                    // DAO. A null dao skips the update, and a non-numeric id throws, which
                    // PhotoErrorToFailure turns into failure.
                    dbHelper.dao?.updateMessageSyncIdState(false, response.messageID!!.toInt(), messagesData.messageID)
                }
                Result.success()
            }
            .onErrorReturn(PhotoErrorToFailure())
    }


    private fun uploadMessageWithoutPhotos(messagesData: MessagesData2): Observable<Result> {
        // Missing fields fall back to defaults: type 1, receiver 0, active false, group and
        // maintenance flags false, text empty. A non-numeric receiver id throws before any call is
        // made, failing the whole batch through SyncErrorToFailure.
        val sendOfflineMessageModel = SendOfflineMessageModel(
            preferences.userId,
            messagesData.fK_LU_MessageType ?: 1, (messagesData.receiverId ?: "0").toInt(),
            preferences.userId, messagesData.isActive ?: false, false, messagesData.isGroupMessage ?: false, messagesData.messageText ?: "",
            preferences.userId, messagesData.isManintainceJob ?: false, preferences.careHomeId, "${messagesData.messageDate} ${messagesData.messageTime}"
        )

        val call: Observable<MessageStatus> = apiInterface.saveMessageOfflineSync(sendOfflineMessageModel)
        // Unlike the photo path, a failed call yields retry through SaveErrorToRetry, and the
        // offline image size is left unchanged.
        return call.subscribeOn(Schedulers.io())
            .map { response ->
                if (response.status && response.messageID != null) {
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
                    sdf.timeZone = TimeZone.getTimeZone("Europe/London")
                    preferences.lastMsgSyncDate = sdf.format(Calendar.getInstance().time)
                    dbHelper.dao?.updateMessageSyncIdState(false, response.messageID!!.toInt(), messagesData.messageID)
                }
                Result.success()
            }
            .onErrorReturn(SaveErrorToRetry())
    }

    override fun createWork(): Single<Result> {
        // On Android O and later, the channel must exist before a notification built for it can be
        // shown.
        ensureNotificationChannel()
        // The cancel action's intent cancels this work by its id.
        val cancel = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(id)
        val notification = NotificationCompat.Builder(applicationContext, "Messages progress")
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentTitle("Saving Messages")
            .addAction(
                R.drawable.ic_cancel, applicationContext.getString(R.string.cancel),
                cancel
            )
            .build()

        val foregroundInfo = ForegroundInfo(101, notification)
        // Promotes the work to the foreground before the sync chain is returned; the future from
        // setForegroundAsync is not awaited.
        setForegroundAsync(foregroundInfo)
        return syncPendingMessages()
    }

    /**
     * Rebuilds the full notification, cancel action included, on each call, because notify
     * replaces the notification under the same id rather than patching it.
     */
    private fun showProgressNotification(progress: String) {
        val cancel = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(id)

        val notification = NotificationCompat.Builder(applicationContext, "Messages progress")
            .setSmallIcon(R.drawable.ic_predicaire_logo)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(progress)
            .addAction(
                R.drawable.ic_cancel, applicationContext.getString(R.string.cancel),
                cancel
            )
            .build()

        notificationManager.notify(101, notification)
    }

    private fun ensureNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            var notificationChannel = notificationManager.getNotificationChannel("Messages progress")
            // Checked first, so a channel that is already registered is left as it is.
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    "Messages progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Holds the shared dependencies and creates a new worker for each context and parameter pair
     * it is given.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): RxWorker =
            MessagesPostSyncWorker(apiInterface,preferences, dbHelper, appContext, params)
    }

    companion object
}
