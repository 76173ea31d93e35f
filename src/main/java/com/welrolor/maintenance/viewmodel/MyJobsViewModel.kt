package com.welrolor.maintenance.viewmodel

import androidx.lifecycle.q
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
import j.a.o.a
import j.a.q.c
import m.c0

/**
 * Each operation takes the caller's composite disposable, so clearing it cancels that call and any
 * follow-up step chained from it; results come back through the q fields below.
 */
class MyJobsViewModel(private val apiInterface: MaintenanceApi, private val dbHelper: DbHelper) {

    val loadingStatus = q<Boolean>()
    val progressVisibility = q<Visibility>()
    val message = q<String>()
    val errorMessage = q<String>()

    val maintenanceJobsData = q<List<MaintenanceJobData>>()
    val maintenanceJobId = q<List<MaintenanceJob>>()
    val jobDetails = q<MaintenanceJobsReplyResponse>()
    val jobsList = q<List<MyJobsCalendarResponse>>()
    val jobStatus = q<LookupModel>()

    val calendarProgressVisibility = q<Visibility>()
    val calendarError = q<String>()

    val sendMessageResult = q<MessageStatus>()
    val jobDoneResult = q<SaveMaintenanceJobResponse>()

    val usersList = q<AllUsersResponse>()

    val resultCount = q<Int>()
    lateinit var myJobRequestLocal: JobsRequest


    fun loadMyJobs(myJobsRequest: JobsRequest, mCompositeDisposable: a) {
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
        mCompositeDisposable.c(
            apiInterface.getJobs(myJobsRequest)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Result<List<MaintenanceJobData>>> { onMyJobsResponse(mCompositeDisposable, it) },
                    c { throable -> onError(throable) }
                )
        )
    }

    fun loadCalendarJobs(myJobsCalenderRequest: MyJobCalendarRequest, mCompositeDisposable: a) {
        mCompositeDisposable.c(
            apiInterface.getCalendarJobs(myJobsCalenderRequest)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Result<List<MyJobsCalendarResponse>>> { onCalendarJobsLoaded(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * A false status or null data posts nothing, so observers keep the previous list.
     */
    private fun onCalendarJobsLoaded(response: Result<List<MyJobsCalendarResponse>>) {
        progressVisibility.m(Visibility.GONE)
        if (response.status && response.data != null) {
            jobsList.m(response.data)
        }
    }

    /**
     * Used only by loadUsers. It hides calendarProgressVisibility, not progressVisibility, so the
     * progress shown at subscribe time stays VISIBLE when loading users fails. The message may be
     * null.
     */
    private fun onCalendarError(error: Throwable?) {
        calendarProgressVisibility.m(Visibility.GONE)
        calendarError.m(error?.localizedMessage)
    }

    fun saveMaintenanceJob(mCompositeDisposable: a, saveMaintainenceJobsRequest: SaveMaintainenceJobsRequest) {
        mCompositeDisposable.c(
            apiInterface.saveJobs(saveMaintainenceJobsRequest)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<SaveMaintenanceJobResponse> { onJobSaved(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Despite the name, this deletes the given job from the local database.
     */
    fun saveMaintenanceJobData(
        mCompositeDisposable: a,
        maintainenceJobsDataResponse: MaintenanceJobData
    ) {
        mCompositeDisposable.c(
            dbHelper.deleteJob(maintainenceJobsDataResponse)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Int> { onResultCountReceived(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    fun markJobDone(
        mCompositeDisposable: a,
        myJobsDoneRequest: MyJobsDoneRequest
    ) {
        mCompositeDisposable.c(
            apiInterface.doneJob(myJobsDoneRequest)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<SaveMaintenanceJobResponse> { onJobDoneResponse(it, myJobsDoneRequest, mCompositeDisposable) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    fun updateJobDoneLocally(
        mCompositeDisposable: a,
        myJobsDoneRequest: MyJobsDoneRequest
    ) {
        mCompositeDisposable.c(
            dbHelper.updateJobDone(
                myJobsDoneRequest.fK_MaintainenceJobID.toString(),
                myJobsDoneRequest.actualDate
            )
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Int> { onResultCountReceived(it) },
                    c { throwable -> onError(throwable) }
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
        mCompositeDisposable: a
    ) {
        progressVisibility.m(Visibility.GONE)
        if (response.status) {
            jobDoneResult.m(response)
            refreshJobCountAfterDone(mCompositeDisposable, myJobsDoneRequest)
        }
    }

    /**
     * Same local update as updateJobDoneLocally, but success goes to showLoading, which leaves
     * progressVisibility VISIBLE because nothing sets it GONE afterwards.
     */
    private fun refreshJobCountAfterDone(mCompositeDisposable: a, myJobsDoneRequest: MyJobsDoneRequest) {
        mCompositeDisposable.c(
            dbHelper.updateJobDone(
                myJobsDoneRequest.fK_MaintainenceJobID.toString(),
                myJobsDoneRequest.actualDate
            )
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Int> { showLoading(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * The updated row count is ignored; only the signal is posted.
     */
    private fun showLoading(response: Int) {
        loadingStatus.m(true)
    }

    /**
     * A false status posts neither the job ids nor the message.
     */
    private fun onJobSaved(response: SaveMaintenanceJobResponse) {
        progressVisibility.m(Visibility.GONE)
        if (response.status) {
            maintenanceJobId.m(response.maintainenceJobID)
            message.m(response.message)
        }
    }

    private fun onMyJobsResponse(mCompositeDisposable: a, response: Result<List<MaintenanceJobData>>) {
        progressVisibility.m(Visibility.GONE)
        if (response.status) {
            fetchRelatedJobs(mCompositeDisposable, response)
        }
    }

    // Stores the received jobs locally, then reloads the last requested page from the database.
    private fun fetchRelatedJobs(mCompositeDisposable: a, response: Result<List<MaintenanceJobData>>) {
        // The saved count is not checked; the page is reloaded once saveJobs emits any count.
        if (response.data != null) {
            mCompositeDisposable.c(
                dbHelper.saveJobs(response.data!!)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(c { progressVisibility.m(Visibility.VISIBLE) })
                    .i(c<Int> { reloadCurrentPage(it, mCompositeDisposable) },
                        c { throwable -> onError(throwable) }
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
    fun loadJobsPage(requestData: JobsRequest, mCompositeDisposable: a, pageSize: Int, pageIndex: Int) {
        when (requestData.status) {
           0 -> if (requestData.jobDueDate.isEmpty()) {
               mCompositeDisposable.c(
                   dbHelper.getJobsByText(requestData, pageSize, pageIndex)
                       .k(j.a.u.a.b())
                       .g(j.a.n.b.a.a())
                       .c(c { progressVisibility.m(Visibility.VISIBLE) })
                       .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           c { throwable -> onError(throwable) }
                       )
               )
             } else {
               mCompositeDisposable.c(
                   dbHelper.getJobsByTextAndDueDate(requestData, pageSize, pageIndex)
                       .k(j.a.u.a.b())
                       .g(j.a.n.b.a.a())
                       .c(c { progressVisibility.m(Visibility.VISIBLE) })
                       .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           c { throwable -> onError(throwable) }
                       )
               )

           }
            7 -> if (requestData.jobDueDate.isEmpty()) {
                mCompositeDisposable.c(
                    dbHelper.searchOpenJobs(requestData, pageSize, pageIndex)
                        .k(j.a.u.a.b())
                        .g(j.a.n.b.a.a())
                        .c(c { progressVisibility.m(Visibility.VISIBLE) })
                        .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                            c { throwable -> onError(throwable) }
                        )
                )
               } else {
                   mCompositeDisposable.c(
                       dbHelper.searchOpenJobsByDueDate(requestData, pageSize, pageIndex)
                            .k(j.a.u.a.b())
                           .g(j.a.n.b.a.a())
                           .c(c { progressVisibility.m(Visibility.VISIBLE) })
                           .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                               c { throwable -> onError(throwable) }
                            )
                        )

            }
            // Status 8 ignores jobDueDate even when it is set.
            8 -> mCompositeDisposable.c(
                dbHelper.getOpenJobs(requestData, pageSize, pageIndex)
                    .k(j.a.u.a.b())
                    .g(j.a.n.b.a.a())
                    .c(c { progressVisibility.m(Visibility.VISIBLE) })
                    .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                        c { throwable -> onError(throwable) }
                    )
            )
           else -> if (requestData.jobDueDate.isEmpty()) {
               mCompositeDisposable.c(
                   dbHelper.getJobsByStatus(requestData, pageSize, pageIndex)
                       .k(j.a.u.a.b())
                       .g(j.a.n.b.a.a())
                       .c(c { progressVisibility.m(Visibility.VISIBLE) })
                       .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           c { throwable -> onError(throwable) }
                       )
               )
              } else {
               mCompositeDisposable.c(
                   dbHelper.getJobsByStatusAndDueDate(requestData, pageSize, pageIndex)
                       .k(j.a.u.a.b())
                       .g(j.a.n.b.a.a())
                       .c(c { progressVisibility.m(Visibility.VISIBLE) })
                       .i(c<List<MaintenanceJobData>> { onMaintenanceJobsLoaded(it) },
                           c { throwable -> onError(throwable) }
                       )
               )

           }
       }
   }

    private fun onMaintenanceJobsLoaded(response: List<MaintenanceJobData>) {
        progressVisibility.m(Visibility.GONE)
        maintenanceJobsData.m(response)
    }

    /**
     * The response count is unused; this only re-runs the stored request with its own pageIndex
     * and pageSize, not any values passed to an earlier loadJobsPage call.
     */
    private fun reloadCurrentPage(response: Int, myCompositeDisposable: a) {
        progressVisibility.m(Visibility.GONE)
        if (::myJobRequestLocal.isInitialized) {
            loadJobsPage(
                myJobRequestLocal,
                myCompositeDisposable,
                pageIndex = myJobRequestLocal.pageIndex,
                pageSize = myJobRequestLocal.pageSize
            )
        }
    }

    /**
     * The row count is not checked, so a zero result still posts true.
     */
    private fun onResultCountReceived(response: Int) {
        loadingStatus.m(true)
        progressVisibility.m(Visibility.GONE)
    }

    /**
     * Errors only hide the progress indicator; no message is posted, so observers of errorMessage
     * see nothing for network or database failures.
     */
    private fun onError(error: Throwable) {
        progressVisibility.m(Visibility.GONE)
    }

    fun sendMessageWithAttachments(
        mCompositDisposible: a,
        uploadTypeId: c0,
        FK_SenderID: c0,
        FK_ReceiverID: c0,
        FK_LU_MessageType: c0,
        messageText: c0,
        LoggedinUserId: c0,
        IsManintainceJob: c0,
        IsGroupMessage: c0,
        careHomeID: c0,
        multipartBody: List<m.y.c>
    ) {
        mCompositDisposible.c(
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
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<MessageStatus> { onSendMessageResponse(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * Unlike the other callbacks, a false status is reported through errorMessage.
     */
    private fun onSendMessageResponse(response: MessageStatus) {
        progressVisibility.m(Visibility.GONE)
        if (response.status) {
            sendMessageResult.m(response)
        } else {
            errorMessage.m(response.message)
        }
    }

    fun sendMessage(sendMessageModel: SendMessageModel, mCompositDisposible: a) {
        mCompositDisposible.c(
            apiInterface.saveMessage(sendMessageModel)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Result<String>> { onMessageSent(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    /**
     * A false status is dropped silently.
     */
    private fun onMessageSent(response: Result<String>) {
        progressVisibility.m(Visibility.GONE)
        if (response.status) {
            message.m(response.message)
        }
    }

    fun fetchMessageSummary(mCompositeDisposable: a, msgSummary: MessagesSummaryData2) {
        mCompositeDisposable.c(
            dbHelper.updateMessageSummary(msgSummary)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Int> { onResultCountReceived(it) },
                    c { throwable -> onError(throwable) }
                )
        )
    }

    fun fetchMessageCount(mCompositeDisposable: a, messageData: MessagesData2) {
        mCompositeDisposable.c(
            dbHelper.updateMessage(messageData)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<Int> { onResultCountReceived(it) },
                    c { error -> onError(error) }
                )
        )
    }

    /**
     * loginUserID is not used.
     */
    fun loadUsers(mCompositeDisposable: a, careHomeId: String, loginUserID: String) {
        mCompositeDisposable.c(
            apiInterface.getUsersByCarehome(careHomeId)
                .k(j.a.u.a.b())
                .g(j.a.n.b.a.a())
                .c(c { progressVisibility.m(Visibility.VISIBLE) })
                .i(c<AllUsersResponse>  { onUsersListLoaded(it) },
                    c { error -> onCalendarError(error) }
                )
        )
    }

    /**
     * Users are sorted case-insensitively by name before posting; a null usersList is posted as
     * null.
     */
    private fun onUsersListLoaded(response: AllUsersResponse) {
        progressVisibility.m(Visibility.GONE)
        val success = response.status
        if (success) {
            if(response.status) {
                response.usersList = response.usersList?.sortedWith(UserNameComparator())
                usersList.m(response)
            }
        }
    }
}
