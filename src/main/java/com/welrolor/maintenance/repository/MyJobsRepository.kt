/*
 * Runs the maintenance job and messaging operations for the screens that observe it. Every public
 * method subscribes one RxJava chain on the io scheduler to either the MaintenanceApi or the
 * DbHelper, switches to the main thread, and reports through the MutableLiveData fields. All
 * chains share progressVisibility, which is set VISIBLE on subscribe and GONE in the callbacks and
 * onError. Listing jobs is chained: loadMyJobs fetches from the server, fetchRelatedJobs saves the
 * result, and reloadCurrentPage reads a page back through loadJobsPage using the request stored in
 * myJobRequestLocal. markJobDone likewise writes the done date locally only after the server
 * accepts it.
 */
package com.welrolor.maintenance.repository

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.MaintenanceJob
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MaintenanceJobsReplyResponse
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.MyJobCalendarRequest
import com.welrolor.maintenance.model.MyJobsCalendarResponse
import com.welrolor.maintenance.model.MyJobsDoneRequest
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.SaveMaintainenceJobsRequest
import com.welrolor.maintenance.model.SaveMaintenanceJobResponse
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each operation takes the caller's composite disposable, so clearing it cancels that call and any
 * follow-up step chained from it; results come back through the q fields below.
 */
class MyJobsRepository(private val apiInterface: MaintenanceApi, private val dbHelper: DbHelper) {

    /**
     * Only ever set to true, after a local database write emits, so observers should treat each
     * emission as a signal rather than as a state.
     */
    val savedLocally = MutableLiveData<Boolean>()
    /**
     * Shared by every operation in this class, including the calendar and messaging calls, so the
     * one indicator reflects whichever chain last changed it.
     */
    val progressVisibility = MutableLiveData<Visibility>()
    /**
     * Receives server text from onJobSaved and onMessageSent, and only when the response status is
     * true.
     */
    val message = MutableLiveData<String>()
    /**
     * Written only by onSendMessageResponse, with the server's message when the status is false.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * Posted by onMaintenanceJobsLoaded with each page that loadJobsPage reads from the database.
     */
    val maintenanceJobsData = MutableLiveData<List<MaintenanceJobData>>()
    /**
     * Holds the job list from the saveJobs server reply, posted by onJobSaved on a true status.
     */
    val maintenanceJobId = MutableLiveData<List<MaintenanceJob>>()
    val jobDetails = MutableLiveData<MaintenanceJobsReplyResponse>()
    /**
     * Written only by onCalendarJobsLoaded, so a failed or false calendar load leaves the previous
     * list in place.
     */
    val jobsList = MutableLiveData<List<MyJobsCalendarResponse>>()
    val jobStatus = MutableLiveData<LookupModel>()

    /**
     * Only onCalendarError writes it, and only with GONE.
     */
    val calendarProgressVisibility = MutableLiveData<Visibility>()
    /**
     * Holds the localized message of a failed loadUsers call, which may be null.
     */
    val calendarError = MutableLiveData<String>()

    /**
     * Posted only for a successful attachment send; sendMessage reports through message instead.
     */
    val sendMessageResult = MutableLiveData<MessageStatus>()
    /**
     * Holds markJobDone's server reply, and only when its status is true.
     */
    val jobDoneResult = MutableLiveData<SaveMaintenanceJobResponse>()

    /**
     * Posted with the users already sorted by name by onUsersListLoaded.
     */
    val usersList = MutableLiveData<AllUsersResponse>()

    val resultCount = MutableLiveData<Int>()
    /**
     * Holds the last request passed to loadMyJobs, which reloadCurrentPage reads back.
     */
    lateinit var myJobRequestLocal: JobsRequest


    /**
     * Example: a request with status 7, an empty jobDueDate and pageIndex 0 ends, once a true
     * server reply is saved, in dbHelper.searchOpenJobs for pageIndex 1.
     */
    fun loadMyJobs(myJobsRequest: JobsRequest, mCompositeDisposable: CompositeDisposable) {
        // Because a new JobsRequest is built from these values, reassigning fields on the caller's
        // request afterwards does not change what reloadCurrentPage queries.
        val assignedTo = myJobsRequest.assignedTo
        var status = myJobsRequest.status
        var pageIndex = myJobsRequest.pageIndex
        var pageSize = myJobsRequest.pageSize
        var stringText = myJobsRequest.stringText
        val jobDueDate = myJobsRequest.jobDueDate
        val careHomeID = myJobsRequest.careHomeID

        // A copy of the request is kept so that reloadCurrentPage can query the same page after
        // the fetched jobs are saved locally. It is only set here, so any reload before the first
        // loadMyJobs call does nothing.
        myJobRequestLocal = JobsRequest(assignedTo, status, pageIndex, pageSize, stringText, jobDueDate, careHomeID)

        // The list shown to the user always comes from the database: the server result is saved
        // first and then the page is read back, never pushed straight to maintenanceJobsData.
        mCompositeDisposable.add(
            apiInterface.getJobs(myJobsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Result<List<MaintenanceJobData>>> { onMyJobsResponse(mCompositeDisposable, it) },
                    Consumer { throable -> onError(throable) }
                )
        )
    }

    /**
     * Reports through the shared progressVisibility rather than calendarProgressVisibility;
     * results reach jobsList, and failures only hide progress.
     */
    fun loadCalendarJobs(myJobsCalenderRequest: MyJobCalendarRequest, mCompositeDisposable: CompositeDisposable) {
        mCompositeDisposable.add(
            apiInterface.getCalendarJobs(myJobsCalenderRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Result<List<MyJobsCalendarResponse>>> { onCalendarJobsLoaded(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * A false status or null data posts nothing, so observers keep the previous list.
     */
    private fun onCalendarJobsLoaded(response: Result<List<MyJobsCalendarResponse>>) {
        progressVisibility.value = Visibility.GONE
        // Example: a true status with an empty list still posts, so observers see an empty
        // calendar; only null data is skipped.
        if (response.status && response.data != null) {
            jobsList.value = response.data
        }
    }

    /**
     * Used only by loadUsers. It hides calendarProgressVisibility, not progressVisibility, so the
     * progress shown at subscribe time stays VISIBLE when loading users fails. The message may be
     * null.
     */
    private fun onCalendarError(error: Throwable?) {
        calendarProgressVisibility.value = Visibility.GONE
        calendarError.value = error?.localizedMessage
    }

    /**
     * Sends the job to the server only and writes nothing to the database, unlike
     * saveMaintenanceJobData; the reply's job ids go to maintenanceJobId.
     */
    fun saveMaintenanceJob(mCompositeDisposable: CompositeDisposable, saveMaintainenceJobsRequest: SaveMaintainenceJobsRequest) {
        mCompositeDisposable.add(
            apiInterface.saveJobs(saveMaintainenceJobsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<SaveMaintenanceJobResponse> { onJobSaved(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Stores a job created or edited offline in the local database.
     */
    fun saveMaintenanceJobData(
        mCompositeDisposable: CompositeDisposable,
        maintainenceJobsDataResponse: MaintenanceJobData
    ) {
        // The single job is wrapped in a one-element list so that the same batch saveJobs call
        // used by fetchRelatedJobs can store it; success posts savedLocally true.
        mCompositeDisposable.add(
            dbHelper.saveJobs(mutableListOf(maintainenceJobsDataResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Int> { onResultCountReceived(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Two steps: the server done call, then, on a true status, refreshJobCountAfterDone writes the
     * same job id and actualDate to the database and posts savedLocally true.
     */
    fun markJobDone(
        mCompositeDisposable: CompositeDisposable,
        myJobsDoneRequest: MyJobsDoneRequest
    ) {
        mCompositeDisposable.add(
            apiInterface.doneJob(myJobsDoneRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<SaveMaintenanceJobResponse> { onJobDoneResponse(it, myJobsDoneRequest, mCompositeDisposable) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Writes the done date without contacting the server, and the id is passed in its string form,
     * so an id of 42 reaches updateJobDone as "42". Success posts savedLocally true and hides
     * progress through onResultCountReceived.
     */
    fun updateJobDoneLocally(
        mCompositeDisposable: CompositeDisposable,
        myJobsDoneRequest: MyJobsDoneRequest
    ) {
        mCompositeDisposable.add(
            dbHelper.updateJobDone(
                myJobsDoneRequest.fK_MaintainenceJobID.toString(),
                myJobsDoneRequest.actualDate
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Int> { onResultCountReceived(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * The local record is updated only after the server accepts the done request; on a false
     * status nothing changes locally and no result is posted.
     */
    private fun onJobDoneResponse(
        response: SaveMaintenanceJobResponse,
        myJobsDoneRequest: MyJobsDoneRequest,
        mCompositeDisposable: CompositeDisposable
    ) {
        // Progress is hidden before the status check, so it goes GONE even when the server rejects
        // the request.
        progressVisibility.value = Visibility.GONE
        if (response.status) {
            // Posted before the local update starts, so observers of jobDoneResult cannot assume
            // the database already holds the done date.
            jobDoneResult.value = response
            refreshJobCountAfterDone(mCompositeDisposable, myJobsDoneRequest)
        }
    }

    /**
     * Same local update as updateJobDoneLocally, but success goes to publishSavedLocally, which
     * leaves progressVisibility VISIBLE because nothing sets it GONE afterwards.
     */
    private fun refreshJobCountAfterDone(mCompositeDisposable: CompositeDisposable, myJobsDoneRequest: MyJobsDoneRequest) {
        // Subscribing sets progress VISIBLE again right after onJobDoneResponse hid it.
        mCompositeDisposable.add(
            dbHelper.updateJobDone(
                myJobsDoneRequest.fK_MaintainenceJobID.toString(),
                myJobsDoneRequest.actualDate
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Int> { publishSavedLocally(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * The updated row count is ignored; only the signal is posted.
     */
    private fun publishSavedLocally(response: Int) {
        savedLocally.value = true
    }

    /**
     * A false status posts neither the job ids nor the message.
     */
    private fun onJobSaved(response: SaveMaintenanceJobResponse) {
        progressVisibility.value = Visibility.GONE
        if (response.status) {
            maintenanceJobId.value = response.maintainenceJobID
            message.value = response.message
        }
    }

    /**
     * A false status stops here: nothing is saved and no page is reloaded, so maintenanceJobsData
     * keeps its old value.
     */
    private fun onMyJobsResponse(mCompositeDisposable: CompositeDisposable, response: Result<List<MaintenanceJobData>>) {
        progressVisibility.value = Visibility.GONE
        if (response.status) {
            // The whole Result is passed on, not just its data, so that fetchRelatedJobs can
            // choose between saving and a bare reload.
            fetchRelatedJobs(mCompositeDisposable, response)
        }
    }

    // Stores the received jobs locally, then reloads the last requested page from the database.
    private fun fetchRelatedJobs(mCompositeDisposable: CompositeDisposable, response: Result<List<MaintenanceJobData>>) {
        // The saved count is not checked; the page is reloaded once saveJobs emits any count.
        if (response.data != null) {
            // Progress goes VISIBLE again for the save right after onMyJobsResponse hid it;
            // reloadCurrentPage then hides it, and the page query shows it once more.
            mCompositeDisposable.add(
                dbHelper.saveJobs(response.data!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                    .subscribe(Consumer<Int> { reloadCurrentPage(it, mCompositeDisposable) },
                        Consumer { throwable -> onError(throwable) }
                    )
            )
        } else {
            // With no data, the database is still queried; the count passed here is ignored by
            // reloadCurrentPage.
            reloadCurrentPage(1, mCompositeDisposable)
        }
    }

    /**
     * Status 0 searches by text, 7 searches open jobs, 8 lists open jobs with no due-date variant,
     * and any other value filters by status. For all but 8, an empty jobDueDate picks the query
     * without a date filter.
     */
    fun loadJobsPage(requestData: JobsRequest, mCompositeDisposable: CompositeDisposable, pageSize: Int, pageIndex: Int) {
        // Example: status 3 with an empty jobDueDate goes to getJobsByStatus, while the same
        // status with a date set goes to getJobsByStatusAndDueDate.
        when (requestData.status) {
           0 -> if (requestData.jobDueDate.isEmpty()) {
               // pageSize and pageIndex come from the parameters, not from requestData's own
               // fields, so the caller decides which page every branch reads.
               mCompositeDisposable.add(
                   dbHelper.getJobsByText(requestData, pageSize, pageIndex)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                       .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           Consumer { throwable -> onError(throwable) }
                       )
               )
             } else {
               // Same query as above with the jobDueDate filter added; the paging arguments are
               // passed unchanged.
               mCompositeDisposable.add(
                   dbHelper.getJobsByTextAndDueDate(requestData, pageSize, pageIndex)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                       .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           Consumer { throwable -> onError(throwable) }
                       )
               )

           }
            // Uses the same empty-date test as status 0 to switch between searchOpenJobs and
            // searchOpenJobsByDueDate.
            7 -> if (requestData.jobDueDate.isEmpty()) {
                mCompositeDisposable.add(
                    dbHelper.searchOpenJobs(requestData, pageSize, pageIndex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                        .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                            Consumer { throwable -> onError(throwable) }
                        )
                )
               } else {
                   // Date-filtered variant of the open-job search, paged the same way.
                   mCompositeDisposable.add(
                       dbHelper.searchOpenJobsByDueDate(requestData, pageSize, pageIndex)
                            .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                           .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                               Consumer { throwable -> onError(throwable) }
                            )
                        )

            }
            // Status 8 ignores jobDueDate even when it is set.
            8 -> mCompositeDisposable.add(
                dbHelper.getOpenJobs(requestData, pageSize, pageIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                    .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                        Consumer { throwable -> onError(throwable) }
                    )
            )
           else -> if (requestData.jobDueDate.isEmpty()) {
               // Any status other than 0, 7 or 8 lands here, negative values included.
               mCompositeDisposable.add(
                   dbHelper.getJobsByStatus(requestData, pageSize, pageIndex)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                       .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           Consumer { throwable -> onError(throwable) }
                       )
               )
              } else {
               // Status filter plus the jobDueDate filter, reached only when jobDueDate is
               // non-empty.
               mCompositeDisposable.add(
                   dbHelper.getJobsByStatusAndDueDate(requestData, pageSize, pageIndex)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                       .subscribe(Consumer<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           Consumer { throwable -> onError(throwable) }
                       )
               )

           }
       }
   }

    /**
     * Replaces the whole list, so each page read overwrites the previous page instead of adding to
     * it.
     */
    private fun onMaintenanceJobsLoaded(response: List<MaintenanceJobData>) {
        progressVisibility.value = Visibility.GONE
        maintenanceJobsData.value = response
    }

    /**
     * The response count is unused; this only re-runs the stored request with its own pageIndex
     * and pageSize, not any values passed to an earlier loadJobsPage call.
     */
    private fun reloadCurrentPage(response: Int, myCompositeDisposable: CompositeDisposable) {
        // Hidden here because loadJobsPage sets it VISIBLE again when its query subscribes.
        progressVisibility.value = Visibility.GONE
        // Reading the lateinit property before it is assigned would throw
        // UninitializedPropertyAccessException, so this check must stay ahead of the read.
        if (::myJobRequestLocal.isInitialized) {
            // pageIndex is shifted by one: a stored request with pageIndex 0 and pageSize 20 is
            // read with pageIndex 1 and pageSize 20.
            loadJobsPage(
                myJobRequestLocal,
                myCompositeDisposable,
                pageIndex = myJobRequestLocal.pageIndex + 1,
                pageSize = myJobRequestLocal.pageSize
            )
        }
    }

    /**
     * The row count is not checked, so a zero result still posts true.
     */
    private fun onResultCountReceived(response: Int) {
        savedLocally.value = true
        progressVisibility.value = Visibility.GONE
    }

    /**
     * Errors only hide the progress indicator; no message is posted, so observers of errorMessage
     * see nothing for network or database failures.
     */
    private fun onError(error: Throwable) {
        progressVisibility.value = Visibility.GONE
    }

    /**
     * Every non-file argument is a RequestBody, and all of them are passed to saveMessageMedia by
     * position, so swapping two of them still compiles; the files travel in multipartBody.
     */
    fun sendMessageWithAttachments(
        mCompositDisposible: CompositeDisposable,
        uploadTypeId: RequestBody,
        FK_SenderID: RequestBody,
        FK_ReceiverID: RequestBody,
        FK_LU_MessageType: RequestBody,
        messageText: RequestBody,
        LoggedinUserId: RequestBody,
        IsManintainceJob: RequestBody,
        IsGroupMessage: RequestBody,
        careHomeID: RequestBody,
        multipartBody: MutableList<MultipartBody.Part>
    ) {
        mCompositDisposible.add(
            apiInterface.saveMessageMedia(
                uploadTypeId,
                FK_SenderID,
                FK_ReceiverID,
                FK_LU_MessageType,
                messageText,
                LoggedinUserId,
                IsManintainceJob,
                IsGroupMessage,
                careHomeID,
                multipartBody
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<MessageStatus> { onSendMessageResponse(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Unlike the other callbacks, a false status is reported through errorMessage.
     */
    private fun onSendMessageResponse(response: MessageStatus) {
        // Progress is hidden before the status check, so both outcomes end with it GONE.
        progressVisibility.value = Visibility.GONE
        if (response.status) {
            sendMessageResult.value = response
        } else {
            errorMessage.value = response.message
        }
    }

    /**
     * Sends a message without attachments; success posts the server text to message, not to
     * sendMessageResult.
     */
    fun sendMessage(sendMessageModel: SendMessageModel, mCompositDisposible: CompositeDisposable) {
        mCompositDisposible.add(
            apiInterface.saveMessage(sendMessageModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Result<String>> { onMessageSent(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * A false status is dropped silently.
     */
    private fun onMessageSent(response: Result<String>) {
        progressVisibility.value = Visibility.GONE
        if (response.status) {
            // Only the Result's message is kept; its data string is not posted anywhere.
            message.value = response.message
        }
    }

    /**
     * Writes msgSummary to the database through updateMessageSummary without any network call; the
     * returned count is used for nothing beyond posting savedLocally true.
     */
    fun fetchMessageSummary(mCompositeDisposable: CompositeDisposable, msgSummary: MessagesSummaryData2) {
        mCompositeDisposable.add(
            dbHelper.updateMessageSummary(msgSummary)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Int> { onResultCountReceived(it) },
                    Consumer { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Same local-only flow as fetchMessageSummary, storing messageData through updateMessage.
     */
    fun fetchMessageCount(mCompositeDisposable: CompositeDisposable, messageData: MessagesData2) {
        mCompositeDisposable.add(
            dbHelper.updateMessage(messageData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<Int> { onResultCountReceived(it) },
                    Consumer { error -> onError(error) }
                )
        )
    }

    /**
     * loginUserID is not used.
     */
    fun loadUsers(mCompositeDisposable: CompositeDisposable, careHomeId: String, loginUserID: String) {
        // Failures go to onCalendarError, so unlike other operations they reach calendarError
        // instead of only hiding progress. careHomeId alone selects the users, which are sorted
        // before posting.
        mCompositeDisposable.add(
            apiInterface.getUsersByCarehomeId(careHomeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer { progressVisibility.value = Visibility.VISIBLE })
                .subscribe(Consumer<AllUsersResponse>  { onUsersListLoaded(it) },
                    Consumer { error -> onCalendarError(error) }
                )
        )
    }

    /**
     * Users are sorted case-insensitively by name before posting; a null usersList is posted as
     * null.
     */
    private fun onUsersListLoaded(response: AllUsersResponse) {
        // progressVisibility is hidden here, even though failures of this same call hide
        // calendarProgressVisibility instead.
        progressVisibility.value = Visibility.GONE
        // A false status posts nothing and leaves the previous usersList value.
        val success = response.status
        if (success) {
            if(response.status) {
                // sortedWith builds a new list that is stored back into the response, so observers
                // get the same response object with its users in name order.
                response.usersList = response.usersList?.sortedWith(UserNameComparator())
                usersList.value = response
            }
        }
    }
}
