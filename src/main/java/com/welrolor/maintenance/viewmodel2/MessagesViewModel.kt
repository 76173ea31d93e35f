/*
 * Connects the messaging screens to MessagesRepository, choosing on each call between a network
 * request and local storage according to NetworkUtils.isNetworkAvailable. In init, its LiveData
 * properties are replaced by the repository's own LiveData objects, so anything the repository
 * posts reaches this view model's observers directly. Callers set the shared state
 * (messageLinkedId, mesageType, GroupMessage, imagePaths) before loading or sending. Every Rx
 * subscription joins one CompositeDisposable, which is disposed in onCleared. When offline, a send
 * is stored locally under negative ids counted down from values kept in AppPreferences.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesRequest
import com.welrolor.maintenance.model.MessagesResponse
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MultiImageResponse2
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.repository.MessagesRepository
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class MessagesViewModel(
    application: Application,
    private val messagesRepo: MessagesRepository,
    private val preferences: AppPreferences
) : AndroidViewModel(application) {

    /**
     * The instances created here are replaced in init. The private setter means outside code can
     * only observe or post values, never swap the object.
     */
    var loadingState: MutableLiveData<Visibility> = MutableLiveData()
        private set
    var toastMessage: MutableLiveData<String> = MutableLiveData()
        private set
    val isLoading = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    var usersResult: MutableLiveData<List<UsersResponse2>> = MutableLiveData()
        private set
    var messagesResult: MutableLiveData<List<MessagesResponse>> = MutableLiveData()
        private set
    var summariesResult: MutableLiveData<List<MessagesSummaryData2>> = MutableLiveData()
        private set
    var statusMessage: MutableLiveData<String> = MutableLiveData()
        private set

    var messageStatus: MutableLiveData<MessageStatus> = MutableLiveData()
        private set
    var messageLinkIdResult: MutableLiveData<Int> = MutableLiveData()
        private set
    /**
     * Set to true only in the offline branch of loadConversation.
     */
    val isSending: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Runs after the properties above it are initialised and before those declared below it. It
     * touches only repository LiveData, so that order is harmless.
     */
    init {
        loadingState = messagesRepo.loadingState
        toastMessage = messagesRepo.toastMessage
        usersResult = messagesRepo.staffUsers
        messagesResult = messagesRepo.messageGroups
        summariesResult = messagesRepo.messageSummaries
        statusMessage = messagesRepo.statusMessage
        messageStatus = messagesRepo.sendResponse
        messageLinkIdResult = messagesRepo.messageLinkId
    }

    var mesageType: Int = 1
    private val TimeOut: Int = 5000
    var GroupMessage: Boolean = false

    var canLoadMore: Boolean = true
    /**
     * A value of -1 means no conversation link is known yet. In that case saveMessageLocally
     * allocates a new negative link id for an offline send.
     */
    private var messageLinkedId: Int = -1
    fun getMessageLinkedId(): Int {
        return messageLinkedId
    }

    fun setMessageLinkedId(messageLinkedId: Int) {
        this.messageLinkedId = messageLinkedId
    }

    /**
     * The list itself stays mutable, so callers add and clear paths through it. Both
     * sendMessageWithImages and saveMessageLocally read it.
     */
    var imagePaths: MutableList<String> = ArrayList()
        private set


    /**
     * Online, staff users are fetched for the stored care home and user. Offline, the locally
     * stored list is loaded instead.
     */
    fun loadMessages() {
        AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            messagesRepo.loadStaffUsers(
                disposables,
                preferences.careHomeId,
                preferences.userId
            )
        } else {
            messagesRepo.loadStaffUsersLocal(disposables)
        }
    }

    /**
     * Offline, the page is found by messageLinkedId and mesageType rather than by receiverID, and
     * the page size is fixed at 20.
     */
    fun sendToReceiver(receiverID: String) {
        AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            messagesRepo.loadMessageHistory(
                disposables,
                MessagesRequest(
                    receiverID,
                    preferences.userId,
                    preferences.careHomeId,
                    GroupMessage,
                    TimeOut,
                    mesageType
                ), messageLinkedId
            )
        } else {
            messagesRepo.loadMessagePage(disposables, messageLinkedId, mesageType, 20)
        }
    }

    /**
     * When isFCM is true, the checkConnectivity call is skipped, but the network check below still
     * chooses the branch. preferences.userId.toInt() throws NumberFormatException if the stored id
     * is not numeric.
     */
    fun refreshSummaries(isFCM: Boolean) {
        if (!isFCM) AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            messagesRepo.updateClearStatus(
                preferences.userId.toInt(),
                1,
                preferences.careHomeId,
                disposables
            )
        } else {
            messagesRepo.loadMessageSummaries(disposables)
        }
    }

    /**
     * The offline path stores the message with type 1. The ViewModel's messageLinkedId field is
     * used, not a value from sendMessageModel.
     */
    fun sendMessage(sendMessageModel: SendMessageModel, usersResponse: UsersResponse2?) {
        AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            messagesRepo.sendMessage(sendMessageModel, disposables)
        } else {
            saveMessageLocally(
                messageLinkedId,
                usersResponse,
                sendMessageModel.MessageText,
                sendMessageModel.isMaintenanceJob,
                sendMessageModel.IsGroupMessage,
                1
            )
        }
    }

    /**
     * Online, the notification is cleared on the server. Offline, isSending is posted first and
     * the read state is saved locally under messageLinkedId.
     */
    fun loadConversation(
        UserID: String, SenderID: String,
        IsGroup: Boolean,
        IsFamily: Boolean
    ) {
        AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            messagesRepo.clearNotification(UserID, SenderID, IsGroup, IsFamily, disposables)
        } else {
            isSending.postValue(true)
            messagesRepo.saveOfflineRead(
                disposables,
                messageLinkedId,
                SenderID,
                IsGroup,
                IsFamily
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Multipart parts are built before the connectivity check, so each image file is processed
     * even when the send then goes offline. The !! throws NullPointerException if createImagePart
     * returns null for a path.
     */
    fun sendMessageWithImages(
        FK_SenderID: String, FK_ReceiverID: String,
        messageText: String, IsManintainceJob: Boolean, usersResponse: UsersResponse2?
    ) {
        val parts: MutableList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
        for (i in imagePaths.indices) {
            val imagePart: MultipartBody.Part = StringUtils.createImagePart(imagePaths.get(i), "image_" + i)!!
            parts.add(imagePart)
        }
        AppUtils.checkConnectivity(getApplication<Application>().applicationContext)
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            // Every scalar field is sent as a form text part in the argument order the repository
            // method takes. The literals "10" and "2" are passed as fixed values.
            messagesRepo.sendMessageWithAttachments(
                disposables, "10".toRequestBody(MultipartBody.FORM), FK_SenderID.toRequestBody(
                    MultipartBody.FORM
                ), FK_ReceiverID.toRequestBody(
                    MultipartBody.FORM
                ), "2".toRequestBody(MultipartBody.FORM),
                messageText.toRequestBody(
                    MultipartBody.FORM
                ), preferences.userId.toRequestBody(MultipartBody.FORM), IsManintainceJob.toString().toRequestBody(
                    MultipartBody.FORM
                ),
                GroupMessage.toString().toRequestBody(MultipartBody.FORM), preferences.careHomeId.toRequestBody(
                    MultipartBody.FORM
                ), parts
            )
        } else {
            // The offline path stores the message with type 2, while sendMessage stores type 1.
            saveMessageLocally(
                messageLinkedId,
                usersResponse,
                messageText,
                IsManintainceJob,
                GroupMessage,
                2
            )
        }
    }


    private fun saveMessageLocally(
        messageLinkedId: Int,
        usersResponse: UsersResponse2?,
        messageText: String,
        isMaintenaceJob: Boolean,
        isGroupMessage: Boolean,
        messageType: Int
    ) {
        // The parameter is copied into a local var so that a new id can replace -1 without
        // touching the ViewModel's field.
        var messageLinkedId = messageLinkedId

        // Offline link ids and message ids are counted down from the last stored values
        if (messageLinkedId == -1) {
            // For example, if offMsgLinkId is -3, the new link id is -4. It is written back and
            // posted to messageLinkIdResult, so the next offline conversation gets -5.
            messageLinkedId = preferences.offMsgLinkId - 1
            preferences.offMsgLinkId = messageLinkedId
            messageLinkIdResult.postValue(messageLinkedId)
        }
        var multiImageResponse2List: ArrayList<MultiImageResponse2>? = null
        // Running total of pending offline image sizes. For example, a stored 1.5 plus two files
        // each reported as 0.5 by StringUtils.fileSize becomes 2.5. It is saved back even when no
        // images were added.
        var offImagesSize: Float = preferences.offImagesSize
        if (imagePaths.size > 0) {
            multiImageResponse2List = ArrayList<MultiImageResponse2>()
            for (i in imagePaths.indices) {
                multiImageResponse2List.add(MultiImageResponse2("", imagePaths[i]))
                offImagesSize += StringUtils.fileSize(imagePaths.get(i))
            }
        }
        preferences.offImagesSize = offImagesSize
        // The summary gets the full timestamp, while the message record gets date and time
        // separately. Each format calls Calendar.getInstance() on its own, so the values can
        // differ by a few milliseconds.
        val dateTimeformat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
        dateTimeformat.setTimeZone(TimeZone.getTimeZone("Europe/London"))

        val dateTimeformat2 = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        dateTimeformat2.setTimeZone(TimeZone.getTimeZone("Europe/London"))

        val dateTimeformat3 = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
        dateTimeformat3.setTimeZone(TimeZone.getTimeZone("Europe/London"))
        // When usersResponse is null, the summary falls back to an empty name, receiver "-1" and
        // role 0.
        val messagesSummaryData = MessagesSummaryData2(
            0,
            messageLinkedId,
            0,
            messageText,
            dateTimeformat.format(Calendar.getInstance().getTime()),
            if (usersResponse != null) usersResponse.userName else "",
            usersResponse?.userID ?: "-1",
            usersResponse?.fK_RoleID ?: 0,
            "Send",
            "",
            "",
            isGroupMessage,
            false
        )

        messagesRepo.saveMessageSummary(disposables, messagesSummaryData)


        // Message ids count down the same way as link ids. For example, offMsgId -10 gives -11,
        // which is then stored.
        val messageID = preferences.offMsgId - 1
        preferences.offMsgId = messageID
        // The image count is 0 when no images were added, because the null list is replaced by an
        // empty one before taking its size.
        val messagesData = MessagesData2(
            messageLinkedId,
            true,
            usersResponse?.userID ?: "-1",
            isGroupMessage,
            false,
            false,
            messageID,
            messageText,
            messageType,
            dateTimeformat2.format(Calendar.getInstance().getTime()),
            dateTimeformat3.format(Calendar.getInstance().getTime()),
            "Send",
            null,
            preferences.userId,
            true,
            isMaintenaceJob,
            (multiImageResponse2List ?: listOf()).size,
            multiImageResponse2List
        )
        messagesRepo.saveMessageSummary(disposables, messagesSummaryData)

        messagesRepo.saveMessage(disposables, messagesData)

    }

     /**
      * Delegates straight to the repository with no connectivity check, unlike the other loaders.
      */
     fun loadUserMessages(userID: Int) {

        messagesRepo.loadMessageLinkId(disposables, userID)
    }
}
