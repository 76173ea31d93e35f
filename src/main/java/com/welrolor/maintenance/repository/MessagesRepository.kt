/*
 * Connects the messaging screens to the server API and the local database through RxJava chains.
 * Each chain is added to the caller's CompositeDisposable, so disposing it cancels the work. Every
 * chain runs on the io scheduler and handles its result on the main thread, where it sets LiveData
 * fields that the UI observes. Server reads are written to the database and then republished as
 * the database returns them, so messageGroups and messageSummaries show stored rows; the database
 * is also the fallback when the server returns nothing usable. loadingState goes VISIBLE when a
 * chain subscribes and GONE in its handler or in onLoadError.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesRequest
import com.welrolor.maintenance.model.MessagesResponse
import com.welrolor.maintenance.model.MessagesSummary
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.Comparator
import java.util.Locale

class MessagesRepository(private val apiInterface: MaintenanceApi, private val dbHelper: DbHelper) {

    /**
     * Every chain's doOnSubscribe sets this on the thread that calls the public method, because
     * the subscription happens there. LiveData only allows its value to be set on the main thread,
     * so these methods must be called from the main thread.
     */
    val loadingState = MutableLiveData<Visibility>()
    /**
     * Receives the Throwable text from onLoadError and the server message of a failed attachment
     * send.
     */
    val toastMessage = MutableLiveData<String>()
    /**
     * Receives the server message of a successful sendMessage or clearNotification, and the
     * literal OFFLINE after saveMessage stores a message locally.
     */
    val statusMessage = MutableLiveData<String>()
    /**
     * Always published sorted by lower-cased user name, whether the list came from the server or
     * from the database.
     */
    val staffUsers = MutableLiveData<List<UsersResponse2>>()
    /**
     * Date groups of one conversation page. They come straight from the server only when the link
     * id is -1; otherwise they are read back from the database.
     */
    val messageGroups = MutableLiveData<List<MessagesResponse>>()
    /**
     * Set only from the database read in loadMessageSummaries, including after a successful server
     * fetch has been stored.
     */
    val messageSummaries = MutableLiveData<List<MessagesSummaryData2>>()
    /**
     * Set only for a successful attachment send; failures go to toastMessage instead.
     */
    val sendResponse = MutableLiveData<MessageStatus>()
    /**
     * Left unchanged when the database has no link id for the user.
     */
    val messageLinkId = MutableLiveData<Int>()


    /**
     * Server contacts are published and then cached. A false status or a null list publishes
     * nothing and leaves the cache untouched; loadStaffUsersLocal reads the cache instead.
     */
    fun loadStaffUsers(mCompositDisposible: CompositeDisposable, careHomeId: String, loginUserID: String) {
        mCompositDisposible.add(apiInterface.getMessageContacts(careHomeId, loginUserID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    handleStaffUsersResponse(mCompositDisposible, result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * pageNumber and pageSize pass from the request to the local page query, so the page read back
     * from the database is the same page that was asked of the server.
     */
    fun loadMessageHistory(mCompositDisposible: CompositeDisposable, messagesRequest: MessagesRequest, msgLiskId: Int) {
        mCompositDisposible.add(apiInterface.getMessages(messagesRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    handleMessageGroupsPage(mCompositDisposible, result, msgLiskId, messagesRequest.pageNumber, messagesRequest.pageSize)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * Fetches summaries from the server with the clear flag. On any reply, messageSummaries ends
     * up filled from the database, refreshed first when the server succeeded; a network error only
     * raises a toast.
     */
    fun updateClearStatus(senderID: Int, isClear: Int, careHomeId: String, mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(apiInterface.getMessagesSummary(senderID, isClear, careHomeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    handleMessagesDataResponse(mCompositDisposible, result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * sendMessage and clearNotification share showStatusMessage, so on success only the server's
     * message text reaches the UI.
     */
    fun sendMessage(sendMessageModel: SendMessageModel, mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(apiInterface.saveMessage(sendMessageModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    showStatusMessage(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    fun clearNotification(UserID: String, SenderID: String, IsGroup: Boolean, IsFamily: Boolean, mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(apiInterface.clearNotification(UserID, SenderID, IsGroup, IsFamily)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    showStatusMessage(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * With a false status, only the spinner is hidden and statusMessage keeps its previous value.
     */
    private fun showStatusMessage(result: Result<String>) {
        loadingState.value = Visibility.GONE
        if (result.status)
            statusMessage.value = result.message
    }

    /**
     * A true status with null data takes the same path as a failure and shows the stored
     * summaries.
     */
    private fun handleMessagesDataResponse(mCompositeDisposable: CompositeDisposable, result: Result<MessagesSummary>) {
        loadingState.value = Visibility.GONE
        val messagesSummaryData = result.data?.messagesData
        if (result.status && messagesSummaryData != null) {
            saveMessageSummaries(mCompositeDisposable, messagesSummaryData)
        } else {
            loadMessageSummaries(mCompositeDisposable)
        }
    }

    private fun handleMessageGroupsPage(mCompositeDisposable: CompositeDisposable, result: List<MessagesResponse>?, msgLiskId: Int, pageNumber: Int, pageSize: Int) {
        loadingState.value = Visibility.GONE
        // An empty or null page from the server falls back to the locally stored page for the same
        // link id, so the screen still shows cached messages offline. A conversation with no link
        // id yet (-1) is shown as the server sent it: stored under -1, it would mix with others.
        if (result != null && result.isNotEmpty() && msgLiskId == -1)
            messageGroups.value = result
        else if (result != null && result.isNotEmpty())
            // The read-only and system flags of the first group are applied to every message in
            // the page.
            saveMessages(mCompositeDisposable, result, msgLiskId, pageNumber, pageSize, result[0].isReadOnly, result[0].isSystemMessage)
        else
            loadMessagePage(mCompositeDisposable, msgLiskId, pageNumber, pageSize)
    }

    private fun handleStaffUsersResponse(mCompositeDisposable: CompositeDisposable, result: AllUsersResponse) {
        loadingState.value = Visibility.GONE
        val staffUsersList = result.staffusersList
        if (result.status && staffUsersList != null) {
            // The sorted copy is published, but the unsorted server list is what gets saved;
            // publishSortedStaffUsers sorts again when it reads the cache.
            val staffusersList = staffUsersList.sortedWith(StaffUserNameComparator())
            staffUsers.value = staffusersList
            saveStaffUsers(mCompositeDisposable, staffUsersList)
        }
    }

    /**
     * Unlike sendMessage, the result goes to sendResponse or toastMessage, not statusMessage. The
     * RequestBody parts are passed through in the order saveMessageMedia takes them.
     */
    fun sendMessageWithAttachments(mCompositDisposible: CompositeDisposable, uploadTypeId: RequestBody, FK_SenderID: RequestBody, FK_ReceiverID: RequestBody, FK_LU_MessageType: RequestBody, messageText: RequestBody, LoggedinUserId: RequestBody, IsManintainceJob: RequestBody, IsGroupMessage: RequestBody, careHomeID: RequestBody, multipartBody: MutableList<MultipartBody.Part>) {
        mCompositDisposible.add(apiInterface.saveMessageMedia(uploadTypeId, FK_SenderID, FK_ReceiverID, FK_LU_MessageType, messageText, LoggedinUserId, IsManintainceJob, IsGroupMessage, careHomeID, multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    handleSendResponse(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    private fun handleSendResponse(result: MessageStatus) {
        loadingState.value = Visibility.GONE
        if (result.status) {
            sendResponse.value = result
        } else
            toastMessage.value = result.message
    }

    /**
     * A failure hides the spinner and publishes the error text through toastMessage.
     */
    private fun onLoadError(error: Throwable) {
        loadingState.value = Visibility.GONE
        toastMessage.value = error.message ?: error.toString()
    }

    /**
     * Completion only hides the spinner; staffUsers is not republished from the database.
     */
    private fun saveStaffUsers(mCompositeDisposable: CompositeDisposable, staffUsersList: List<UsersResponse2>) {
        mCompositeDisposable.add(dbHelper.saveUsers(staffUsersList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    onDeleteResult(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * Ignores the row count. It is the completion handler for saveStaffUsers, saveOfflineRead and
     * saveMessageSummary.
     */
    private fun onDeleteResult(result: Int) {
        loadingState.value = Visibility.GONE
    }

    /**
     * Offline counterpart of loadStaffUsers: it reads the cached users, sorts them and publishes
     * them.
     */
    fun loadStaffUsersLocal(mCompositeDisposable: CompositeDisposable) {
        mCompositeDisposable.add(dbHelper.getUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    publishSortedStaffUsers(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    private fun publishSortedStaffUsers(result: List<UsersResponse2>) {
        loadingState.value = Visibility.GONE
        val staffusersList = result.sortedWith(StaffUserListComparator())
        staffUsers.value = staffusersList
    }

    // Orders users by lower-cased name; a missing or empty name counts as "".
    class StaffUserListComparator : Comparator<UsersResponse2> {
        override fun compare(a: UsersResponse2, b: UsersResponse2) = compareValues(a.userName.let { if (it.isNullOrEmpty()) "" else it.toLowerCase(Locale.getDefault()) }, b.userName.let { if (it.isNullOrEmpty()) "" else it.toLowerCase(Locale.getDefault()) })
    }

    /**
     * Orders users exactly as StaffUserListComparator does. Example: "bob" and "Carl" compared as
     * plain strings put Carl first, because 'C' (67) is below 'b' (98). Lower-cased, "bob" <
     * "carl", so bob comes first. A null or empty name becomes "" and sorts before every other
     * name. Lower-casing uses the device's default locale.
     */
    class StaffUserNameComparator : Comparator<UsersResponse2> {
        override fun compare(a: UsersResponse2, b: UsersResponse2) = compareValues(a.userName.let { if (it.isNullOrEmpty()) "" else it.toLowerCase(Locale.getDefault()) }, b.userName.let { if (it.isNullOrEmpty()) "" else it.toLowerCase(Locale.getDefault()) })
    }

    /**
     * Flattens all date groups into one list before inserting. Example: a page with groups of 3
     * and 2 messages and link id 42 yields 5 rows, each with FK_MessageLinkID 42. Null groups are
     * skipped by the safe call.
     */
    private fun saveMessages(mCompositeDisposable: CompositeDisposable, messagesResponse: List<MessagesResponse>, msgLiskId: Int, pageNumber: Int, pageSize: Int, readOnly: Boolean, systemMessage: Boolean) {
        var allMessages = mutableListOf<MessagesData2>()
        messagesResponse.forEach {
            it?.let { item ->
                item.messagesResponse.forEach {
                    it.FK_MessageLinkID = msgLiskId
                    // The rows came from the server, so they are stored as not needing to sync.
                    it.isNeedToSync = false
                    it.isSystemMessage = systemMessage
                    it.isReadOnly = readOnly
                }
                allMessages.addAll(item.messagesResponse)
            }
        }
        // After the insert, the same page is reloaded through loadMessagePage instead of
        // publishing the server list.
        mCompositeDisposable.add(dbHelper.insertMessages(allMessages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    onMessagesSaved(result, mCompositeDisposable, msgLiskId, pageNumber, pageSize)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    private fun onMessagesSaved(result: Int?, mCompositeDisposable: CompositeDisposable, msgLiskId: Int, pageNumber: Int, pageSize: Int) {
        loadingState.value = Visibility.GONE
        loadMessagePage(mCompositeDisposable, msgLiskId, pageNumber, pageSize)
    }

    fun loadMessageLinkId(mCompositeDisposable: CompositeDisposable, userId: Int) {
        mCompositeDisposable.add(dbHelper.getMessageLinkId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    publishMessageLinkId(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    private fun publishMessageLinkId(result: Int?) {
        loadingState.value = Visibility.GONE
        result?.let { messageLinkId.value = it }
    }

    /**
     * Updates the stored rows for this link id and sender in the database only; no server call is
     * made.
     */
    fun saveOfflineRead(mCompositeDisposable: CompositeDisposable, fK_MessageLinkID: Int, senderId: String, isGroupMessage: Boolean, isFamilyMessage: Boolean) {
        mCompositeDisposable.add(dbHelper.updateMessageSender(fK_MessageLinkID, senderId, isGroupMessage, isFamilyMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    onDeleteResult(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * Public, and also used after saveMessages and as the fallback for an empty server page.
     */
    fun loadMessagePage(mCompositeDisposable: CompositeDisposable, fK_MessageLinkID: Int, pageNumber: Int, pageSize: Int) {
        mCompositeDisposable.add(dbHelper.getMessagesPage(fK_MessageLinkID, pageNumber, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    actionMessages(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    // Groups the stored messages by date, one header entry per non-empty date.
    private fun actionMessages(result: List<MessagesData2>) {
        loadingState.value = Visibility.GONE
        val msgResponseList = arrayListOf<MessagesResponse>()
        // A null date is grouped under "". groupBy keeps the order in which each key first
        // appears. Example: dates d1, d1, null, d2 give three groups: d1 with 2 messages, "" with
        // 1, and d2 with 1.
        val messages = result.groupBy { it.messageDate ?: "" }
        messages.forEach { entry ->
            if (entry.value.isNotEmpty()) {
                // Each group's system and read-only flags are copied from its first message.
                val msgWithHeader = MessagesResponse(entry.value, entry.key, entry.value[0].isSystemMessage, entry.value[0].isReadOnly)
                msgResponseList.add(msgWithHeader)
            }
        }
        // An empty database page publishes an empty list, so observers see the conversation
        // cleared rather than left unchanged.
        messageGroups.value = msgResponseList
    }

    private fun saveMessageSummaries(mCompositeDisposable: CompositeDisposable, messages: List<MessagesSummaryData2>) {
        mCompositeDisposable.add(dbHelper.insertMessageSummaries(messages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    onSummariesSaved(result, mCompositeDisposable)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * Reloading after the insert makes messageSummaries reflect the database, not the raw server
     * list.
     */
    private fun onSummariesSaved(result: Int?, mCompositeDisposable: CompositeDisposable) {
        loadingState.value = Visibility.GONE
        loadMessageSummaries(mCompositeDisposable)
    }

    /**
     * Stores one summary; messageSummaries is not refreshed until loadMessageSummaries runs.
     */
    fun saveMessageSummary(mCompositeDisposable: CompositeDisposable, msgSummary: MessagesSummaryData2) {
        mCompositeDisposable.add(dbHelper.insertMessageSummary(msgSummary)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    onDeleteResult(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    fun saveMessage(mCompositeDisposable: CompositeDisposable, messageData: MessagesData2) {
        mCompositeDisposable.add(dbHelper.insertMessage(messageData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    showOfflineStatus(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    /**
     * Reports a local insert through statusMessage, the same field that carries server success
     * text, using the fixed text OFFLINE.
     */
    private fun showOfflineStatus(result: Int) {
        loadingState.value = Visibility.GONE
        statusMessage.value = "OFFLINE"
    }

    /**
     * Also the fallback path of handleMessagesDataResponse when the server reply is unusable.
     */
    fun loadMessageSummaries(mCompositeDisposable: CompositeDisposable) {
        mCompositeDisposable.add(dbHelper.getMessageSummaries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe({ result ->
                    publishMessageSummaries(result)
                }, { error ->
                    onLoadError(error)
                })
        )
    }

    private fun publishMessageSummaries(result: List<MessagesSummaryData2>) {
        loadingState.value = Visibility.GONE
        messageSummaries.value = result
    }
}
