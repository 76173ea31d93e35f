/*
 * Exposes the job, calendar, dashboard and messaging results that MyJobsRepository publishes, and
 * sends each user action either to a network call or to local storage. Which path an action takes
 * depends on a connectivity check made when the action is called. The init block points most
 * LiveData fields at the repository's own instances, so any value the repository posts shows up
 * here directly. A network callback registered in init keeps `connected` current. onCleared
 * unregisters it and disposes the CompositeDisposable that every repository call shares. Offline
 * jobs and messages take ids from counters in AppPreferences, and each counter is decremented and
 * written back before the id is used.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.MaintenanceJob
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MaintenanceJobsReplyResponse
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.MultiImageResponse2
import com.welrolor.maintenance.model.MyJobCalendarRequest
import com.welrolor.maintenance.model.MyJobsCalendarResponse
import com.welrolor.maintenance.model.MyJobsDoneRequest
import com.welrolor.maintenance.model.SaveMaintainenceJobsRequest
import com.welrolor.maintenance.model.SaveMaintenanceJobResponse
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.MyJobsRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The constructor takes the repository all data flows through, and preferences that supply
 * careHomeId, userId and the offline id and size counters.
 */
class MyJobsViewModel(application: Application, myjobsRepo: MyJobsRepository, private val preferences: AppPreferences) : AndroidViewModel(application) {
    private var repository: MyJobsRepository
    var state: MutableLiveData<Visibility>
        private set
    var statusText: MutableLiveData<String>
        private set
    var errorText: MutableLiveData<String>
        private set
    /**
     * Set to true just before a network request is handed to the repository, and to false on the
     * offline paths.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Every repository call receives this one container, so disposing it in onCleared ends all the
     * subscriptions those calls add.
     */
    private val disposables = CompositeDisposable()
    var jobsList: MutableLiveData<List<MaintenanceJobData>>
        private set
    var savedJobIds: MutableLiveData<List<MaintenanceJob>>
        private set
    var jobDetail: MutableLiveData<MaintenanceJobsReplyResponse>
        private set
    var sendMessageResult: MutableLiveData<MessageStatus> = MutableLiveData()
        private set
    var jobDoneResult: MutableLiveData<SaveMaintenanceJobResponse> = MutableLiveData()
        private set
    var calendarList: MutableLiveData<List<MyJobsCalendarResponse>> = MutableLiveData()
        private set
    var summaryData: MutableLiveData<AllUsersResponse>
        private set
    var savedLocally: MutableLiveData<Boolean>
        private set

    /**
     * The network callback writes this with postValue because it runs off the main thread;
     * refreshConnectivity sets value directly, so it must be called on the main thread.
     */
    val connected = MutableLiveData<Boolean>()

    /**
     * Read only by sendLocalMessage: each path becomes an attachment entry, and its file size is
     * added to the stored offline image total.
     */
    var imagePaths: MutableList<String> = mutableListOf()
        private set

    /**
     * The offline branch of loadJobs requests page pageNumber + 1, so with the starting value 1 it
     * asks the repository for page 2 with 20 rows.
     */
    var pageNumber = 1

    var isFirstLoad = true

    val pageSize = 20

    var hasMorePages = true

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Tracks every network reported as available, so that losing one still reports connected
        // while another remains. For example, if Wi-Fi and mobile data are both up and Wi-Fi is
        // lost, the set still holds mobile data and true is posted.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            connected.postValue(true)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
        }

        override fun onUnavailable() {
        }

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            connected.postValue(availableNetworks.isNotEmpty())
        }
    }
    /**
     * Declared before the init block, because Kotlin runs property initializers and init blocks in
     * textual order and init needs this value to register the callback.
     */
    private val connectivityManager: ConnectivityManager = getApplication<Application>().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        this.repository = myjobsRepo
        // These fields refer to the same MutableLiveData objects the repository holds, not copies,
        // so observers of this ViewModel see what the repository posts.
        this.state = repository.progressVisibility
        this.savedLocally = repository.savedLocally
        this.statusText = repository.message
        this.errorText = repository.errorMessage
        this.jobsList = repository.maintenanceJobsData
        this.savedJobIds = repository.maintenanceJobId
        this.jobDetail = repository.jobDetails
        repository.jobStatus
        repository.calendarProgressVisibility
        repository.calendarError
        this.sendMessageResult = repository.sendMessageResult
        this.jobDoneResult = repository.jobDoneResult
        this.calendarList = repository.jobsList
        this.summaryData = repository.usersList
        repository.resultCount

        // A request built with no added capabilities or transports, passed with the callback to
        // the system.
        val builder = NetworkRequest.Builder()
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        // The system keeps the registered callback, and the callback refers to this ViewModel's
        // `connected`, so it is removed here when the ViewModel is cleared.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    fun refreshConnectivity() {
        // Every action below repeats this initialize-then-isOnline check, so its online or offline
        // branch is decided at call time regardless of the `connected` value.
        AppUtils.initialize(getApplication<Application>().applicationContext)
        connected.value = NetworkUtils.isOnline(getApplication<Application>().applicationContext)
    }

    fun loadJobs(requestData: JobsRequest) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            repository.loadMyJobs(requestData, disposables)
        } else {
            loading.value = false
            // When offline, reads a page from the repository with pageSize 20 and the page after
            // pageNumber, instead of calling loadMyJobs.
            repository.loadJobsPage(requestData, disposables, pageSize, pageNumber + 1)
        }

    }

    fun loadDashboard() {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            // The care home and user come from preferences rather than from the caller; offline,
            // the only effect is that loading is cleared.
            repository.loadUsers(disposables, preferences.careHomeId, preferences.userId)
        } else {
            loading.value = false
        }
    }

    fun loadCalendar(myjobsCalenderRequest: MyJobCalendarRequest) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            // Overwrites the caller's request object with the stored careHomeId before it is sent.
            myjobsCalenderRequest.stringText = preferences.careHomeId
            repository.loadCalendarJobs(myjobsCalenderRequest, disposables)
        } else {
            loading.value = false
        }

    }


    fun saveJob(saveMaintainenceJobsRequest: SaveMaintainenceJobsRequest, data: MaintenanceJobData?, raisedUsername: String?) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            repository.saveMaintenanceJob(disposables, saveMaintainenceJobsRequest)
        } else {
            //add offline
            if (saveMaintainenceJobsRequest.MaintainenceJobID == 0) {
                // Only a new job (id 0) gets an offline id: the stored counter minus one, saved
                // back first. For example, a counter of -3 gives the job id -4 and leaves the
                // counter at -4. Edited jobs keep their id.
                val jobId = preferences.offJobsId - 1
                preferences.offJobsId = jobId
                saveMaintainenceJobsRequest.MaintainenceJobID = jobId
            }

            // Today's date as dd/MM/yyyy in Europe/London; it stays an empty string if formatting
            // throws.
            var createdDate = ""
            try {
                val calendarInstance = Calendar.getInstance()
                val calendar = calendarInstance.getTime()
                val dateformat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                dateformat.setTimeZone(TimeZone.getTimeZone("Europe/London"))
                createdDate = dateformat.format(calendar)
            } catch (e: Exception) {
            }

            // Joins the request's Date, which is parsed as dd/MM/yyyy, with the current
            // HH:mm:ss.SSS and reformats the result as yyyy-MM-ddTHH:mm:ss.SSS in Europe/London.
            // The parse uses the device zone. If Date does not parse, date stays empty.
            var date = ""
            try {
                val time = Date()

                val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
                val timeStr = timeFormat.format(time);

                val ddate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.ENGLISH).parse(saveMaintainenceJobsRequest.Date + " " + timeStr)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"))
                date = dateFormat.format(ddate!!)

            } catch (e: java.lang.Exception) {
            }

            // Builds the local copy flagged isNeedToSync, with status 1, statusID 6 and "Open".
            // When an existing job is given, its raiser description, completed date, image count,
            // overdue flag and images are kept; otherwise it uses raisedUsername, "", 0 and null.
            val maintainenceJobsDataResponse = MaintenanceJobData(isNeedToSync = true,
                    isDone = false,
                    editedDate = createdDate,
                    maintainenceJobID = saveMaintainenceJobsRequest.MaintainenceJobID,
                    title = saveMaintainenceJobsRequest.Title,
                    raisedBy = saveMaintainenceJobsRequest.RaisedBy,
                    raiseByDesc = if (data != null) data.raiseByDesc else raisedUsername,
                    spaceOrItem = saveMaintainenceJobsRequest.SpaceOrItem,
                    date = date,
                    completedDate = if (data != null) data.completedDate else "",
                    zone = saveMaintainenceJobsRequest.Zone,
                    status = 1,
                    notes = saveMaintainenceJobsRequest.Notes,
                    assignedTo = saveMaintainenceJobsRequest.AssignedTo,
                    imagesCount = data?.imagesCount ?: 0,
                    statusID = 6,
                    statusText = "Open",
                    isOverDue = data?.isOverDue ?: 0,
                    imagesList = data?.imagesList
            )

            repository.saveMaintenanceJobData(disposables, maintainenceJobsDataResponse)
            loading.value = false
        }

    }

    /**
     * When offline, the done request goes to updateJobDoneLocally through executeDone, and loading
     * is cleared first.
     */
    fun markJobDone(doneRequest: MyJobsDoneRequest) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            repository.markJobDone(disposables, doneRequest)
        } else {
            loading.value = false
            executeDone(disposables, doneRequest)
        }
    }

    private fun executeDone(compositeDisposable: CompositeDisposable, doneRequest: MyJobsDoneRequest) {
        repository.updateJobDoneLocally(compositeDisposable, doneRequest)
    }

    /**
     * Only the online branch uses the multipart bodies. Offline, only sendMessageModel is stored,
     * with message type 2, while sendMessage stores type 1.
     */
    fun sendMessageWithAttachments(sendMessageModel: SendMessageModel, uploadTypeId: RequestBody, FK_SenderID: RequestBody, FK_ReceiverID: RequestBody, FK_LU_MessageType: RequestBody,
                                   messageText: RequestBody, LoggedinUserId: RequestBody, IsManintainceJob: RequestBody, IsGroupMessage: RequestBody, careHomeID: RequestBody, multipartBody: MutableList<MultipartBody.Part>) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            loading.value = true
            repository.sendMessageWithAttachments(disposables, uploadTypeId, FK_SenderID, FK_ReceiverID, FK_LU_MessageType,
                    messageText, LoggedinUserId, IsManintainceJob, IsGroupMessage, careHomeID, multipartBody)
        } else {
            //Offline Message
            sendLocalMessage(sendMessageModel, sendMessageModel.isMaintenanceJob, 2)
        }
    }

    fun sendMessage(sendMessageModel: SendMessageModel) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if (NetworkUtils.isOnline(getApplication<Application>().applicationContext)) {
            repository.sendMessage(sendMessageModel, disposables)
        } else {
            //Offline Message
            sendLocalMessage(sendMessageModel, sendMessageModel.isMaintenanceJob, 1)
        }

    }

    /**
     * Stores an unsent message as two linked records: a summary row and a conversation message.
     * Both carry the same msgLinkId, taken from the decremented offMsgLinkId. The message's own id
     * comes from offMsgId, also decremented and saved back.
     */
    private fun sendLocalMessage(sendMessageModel: SendMessageModel, isMaintenaceJob: Boolean, messageType: Int) {
        //Save Offline conversation
        val msgLinkId: Int = preferences.offMsgLinkId - 1;
        preferences.offMsgLinkId = msgLinkId;

        var photos: ArrayList<MultiImageResponse2>? = null;

        // offImagesSize is a running total across calls; this method only adds to it. For example,
        // a stored 500 plus one attachment of 200 leaves 700.
        var totalSize = preferences.offImagesSize;
        if (imagePaths.size > 0) {

            photos = ArrayList();
            for (path in imagePaths) {
                photos.add(MultiImageResponse2("", path));
                totalSize += StringUtils.getFileSize(path)
            }
        }
        preferences.offImagesSize = totalSize


        val receiverId: Int = sendMessageModel.fK_ReceiverID;
        // All three formats use Europe/London: the full timestamp goes into the summary, and the
        // date and time separately go into the message.
        val msgDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        msgDateTimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"))

        val msgDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        msgDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"))

        val msgTimeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
        msgTimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"))

        val messagesSummaryData = MessagesSummaryData2(
                0, msgLinkId, 0, sendMessageModel.MessageText, msgDateTimeFormat.format(Calendar.getInstance().getTime()),
                sendMessageModel.fK_ReceiverName,
                receiverId.toString(), 0, "Send",
                "", "", false, false)

        //Save Conversations
        val messageID: Int = preferences.offMsgId - 1;
        preferences.offMsgId = messageID

        val messagesData = MessagesData2(
                msgLinkId, true,
                receiverId.toString(),
                false, false, false,
                messageID,
                sendMessageModel.MessageText,
                messageType, msgDateFormat.format(Calendar.getInstance().getTime()),
                msgTimeFormat.format(Calendar.getInstance().getTime()), "Send", "",
                preferences.userId, true, isMaintenaceJob,
                0, photos)

        // The summary goes to fetchMessageSummary and the message to fetchMessageCount, both on
        // the shared disposables.
        repository.fetchMessageSummary(disposables, messagesSummaryData)
        repository.fetchMessageCount(disposables, messagesData)
    }

}
