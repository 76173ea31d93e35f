/*
 * Declares the backend's HTTP endpoints as a Retrofit service: login and users, maintenance
 * schedules and jobs, QA tasks, incidents, messaging, notifications, uploads, and an offline-sync
 * group. Retrofit builds the implementation at runtime. Each annotation gives a path relative to
 * the base URL, @Path arguments fill its placeholders, @Body arguments go through the configured
 * converter, and @Part arguments form multipart bodies. Return types are RxJava 2 Single or
 * Observable, so the Retrofit instance needs an RxJava 2 call adapter. No request is sent until a
 * caller subscribes, and the interface itself holds no state.
 */
package com.welrolor.maintenance.api

import app.notification.model.NotificationResolvedRequest
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.model.ChangePasswordRequest
import com.welrolor.maintenance.model.ContactDetailsResponse
import com.welrolor.maintenance.model.ForgotPasswordResponse
import com.welrolor.maintenance.model.GetTasksCountResponse
import com.welrolor.maintenance.model.GetTasksRequest
import com.welrolor.maintenance.model.GetTasksResponse
import com.welrolor.maintenance.model.GroupResponse
import com.welrolor.maintenance.model.IncidentLookupsResponse
import com.welrolor.maintenance.model.IncidentRequest
import com.welrolor.maintenance.model.IncidentResponse
import com.welrolor.maintenance.model.InfectionControlTimelineResponse
import com.welrolor.maintenance.model.InternalAppointmentResponse
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.LookupModelResponse
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.LoginResult
import com.welrolor.maintenance.model.MaintainenceScheduleTaskResponse
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MaintenanceListResponse
import com.welrolor.maintenance.model.MaintenanceScheduleDone
import com.welrolor.maintenance.model.MaintenanceScheduleRef
import com.welrolor.maintenance.model.MaintenanceScheduleTask
import com.welrolor.maintenance.model.MaintenanceScheduleTask2
import com.welrolor.maintenance.model.MessageStatus
import com.welrolor.maintenance.model.MessagesRequest
import com.welrolor.maintenance.model.MessagesResponse
import com.welrolor.maintenance.model.MessagesSummary
import com.welrolor.maintenance.model.ManagementTasksTimelineResponse
import com.welrolor.maintenance.model.MyJobCalendarRequest
import com.welrolor.maintenance.model.MyJobsCalendarResponse
import com.welrolor.maintenance.model.MyJobsDoneRequest
import com.welrolor.maintenance.model.MyRotaRequest
import com.welrolor.maintenance.model.MyRotaResponse
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.model.NotificationsResponse
import com.welrolor.maintenance.model.OfflineMaintenanceScheduleModel
import com.welrolor.maintenance.model.OfflineMessagesResponse
import com.welrolor.maintenance.model.OfflineMyJobsDoneRequest
import com.welrolor.maintenance.model.OfflineMyJobsRequest
import com.welrolor.maintenance.model.OfflineSaveMaintainenceJobsRequest
import com.welrolor.maintenance.model.OfflineTasksRequest
import com.welrolor.maintenance.model.ProfileDetailsRequest
import com.welrolor.maintenance.model.ProfileDetailsResponse
import com.welrolor.maintenance.model.ProfilePicUploadResponse
import com.welrolor.maintenance.model.ProfileUpdateRequest
import com.welrolor.maintenance.model.ResetPasswordRequest
import com.welrolor.maintenance.model.ResidentUpload
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.SaveAlertsResponse
import com.welrolor.maintenance.model.SaveMaintainenceJobsRequest
import com.welrolor.maintenance.model.SaveMaintenanceDoneJobResponse
import com.welrolor.maintenance.model.SaveMaintenanceJobResponse
import com.welrolor.maintenance.model.SaveManualAlertRequest
import com.welrolor.maintenance.model.ScheduleActionDoneResponse
import com.welrolor.maintenance.model.ScheduleIdActionResponse
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.model.SendOfflineMessageModel
import com.welrolor.maintenance.model.SyncDateResponse
import com.welrolor.maintenance.model.UnclearNotificationCountRequest
import com.welrolor.maintenance.model.UnclearNotificationCountResponse
import com.welrolor.maintenance.model.UpdateTaskStatusRequest
import com.welrolor.maintenance.model.UserRolesResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Subscribing to a returned Single or Observable runs a fresh HTTP call each time, so subscribing
 * again after an error repeats the whole request rather than replaying a cached result.
 */
interface MaintenanceApi {

    /**
     * The credentials travel in the request body, not the URL. The reply type here is LoginResult,
     * which differs from the LoginResponse that getUserDetails returns.
     */
    @POST("authentication/userLogin")
    fun login(@Body request: LoginRequest): Single<LoginResult>

    /**
     * Values become path segments in placeholder order, and Retrofit URL-encodes them. For
     * example, careHomeId "12" and status "1" request maintainence/getMaintainenceSchedule/12/1,
     * and a slash inside either value becomes %2F rather than a new segment.
     */
    @GET("maintainence/getMaintainenceSchedule/{CareHomeId}/{Status}")
    fun getSchedule(
        @Path("CareHomeId") careHomeId: String,
        @Path("Status") status: String
    ): Single<MaintenanceListResponse>

    @POST("maintainence/saveMaintainenceSchedule")
    fun saveSchedule(@Body request: MaintenanceScheduleTask): Single<MaintainenceScheduleTaskResponse>

    @GET("CareHome/getCareHomes/{carehomeid}/{userid}")
    fun getCareHomes(@Path("carehomeid") carehomeid: String, @Path("userid") userid: String): Single<CareHomeResponse>

    /**
     * Placeholders bind by name, not by argument position. The URL puts LoginUserId first even
     * though careHomeId is the first parameter, so getMessageContacts("9", "5") requests
     * notification/GetMessageContactList/5/9.
     */
    @GET("notification/GetMessageContactList/{LoginUserId}/{FK_CareHomeID}")
    fun getMessageContacts(
        @Path("FK_CareHomeID") careHomeId: String,
        @Path("LoginUserId") loginUserId: String
    ): Single<AllUsersResponse>

    /**
     * Boolean path arguments are written with toString. For example, isGroup=true and
     * isFamilyMessage=false end the URL in /true/false.
     */
    @GET("notification/ClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}")
    fun clearNotification(
        @Path("LoginUserId") loginUserId: String,
        @Path("FK_SenderID") senderId: String,
        @Path("IsGroup") isGroup: Boolean,
        @Path("IsFamilyMessage") isFamilyMessage: Boolean
    ): Single<Result<String>>

    /**
     * The Int userId is converted to text for the path, so 42 becomes the segment "42". The reply
     * is wrapped in Result, unlike the plain response types of the login and care-home calls.
     */
    @GET("notification/getNotificationAlert/{UserId}/{CarehomeID}")
    fun getNotificationAlert(
        @Path("UserId") userId: Int,
        @Path("CarehomeID") carehomeId: String
    ): Single<Result<NotificationsResponse>>

    @POST("notification/SaveManualAlert")
    fun saveManualAlert(@Body request: SaveManualAlertRequest): Single<SaveAlertsResponse>

    /**
     * Logout is a GET carrying only the user id in the path, with no body.
     */
    @GET("authentication/userLogout/{UserId}")
    fun logout(@Path("UserId") userId: String): Single<Result<String>>

    @GET("user/getUsersByCarehomeID/{careHomeID}")
    fun getCarehomeUsers(@Path("careHomeID") careHomeId: String): Single<AllUsersResponse>

    // Same endpoint as getCarehomeUsers
    @GET("user/getUsersByCarehomeID/{careHomeID}")
    fun getUsersByCarehomeId(@Path("careHomeID") careHomeId: String): Single<AllUsersResponse>

    @GET("user/forgotPassword/{Username}")
    fun forgotPassword(@Path("Username") username: String): Single<ForgotPasswordResponse>

    @POST("User/UpdateUserPassword")
    fun updatePassword(@Body changePasswordRequest: ChangePasswordRequest): Single<Result<String>>

    /**
     * This GET returns the count-style response for one user and care home. The full task list
     * comes from getAllTasks, which takes a POST body instead.
     */
    @GET("QA/getAllQATaskList/{userId}/{carehomeid}")
    fun getQaTaskList(@Path("userId") userId: String, @Path("carehomeid") carehomeId: String): Single<GetTasksCountResponse>

    @POST("QA/getViewAllTasksList")
    fun getAllTasks(@Body request: GetTasksRequest): Single<GetTasksResponse>

    @POST("QA/updateQAAction")
    fun updateQaAction(@Body updateTaskStatusRequest: UpdateTaskStatusRequest): Single<InternalAppointmentResponse>

    /**
     * The Int action id goes straight into the path; the reply is a timeline of that action's
     * history.
     */
    @GET("QA/getActionHistoryByActionID/{ID}")
    fun getActionHistory(@Path("ID") ID: Int): Single<ManagementTasksTimelineResponse>

    @GET("incidents/getIncidentLookup/{CareHomeID}")
    fun getIncidentLookup(@Path("CareHomeID") CareHomeID: String): Single<IncidentLookupsResponse>

    @POST("incidents/DraftIncidents")
    fun draftIncident(@Body request: IncidentRequest): Single<IncidentResponse>

    /**
     * This sits under the QA path like getActionHistory, but it returns the infection-control
     * timeline type rather than the management-task one.
     */
    @GET("QA/getICActionHistoryByICActionID/{ID}")
    fun getIncidentActionHistory(@Path("ID") ID: Int): Single<InfectionControlTimelineResponse>

    @POST("user/resetPassword")
    fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): Single<Result<String>>

    @POST("notification/GetMessages")
    fun getMessages(@Body messagesRequest: MessagesRequest): Single<List<MessagesResponse>>

    @POST("notification/SaveMessage")
    fun saveMessage(@Body sendMessageModel: SendMessageModel): Single<Result<String>>

    /**
     * The trailing slash is part of the relative URL and is sent as written.
     */
    @POST("notification/getUnClearMessages/")
    fun getUnclearedMessages(@Body unclearNotification: UnclearNotificationCountRequest): Single<UnclearNotificationCountResponse>

    @POST("notification/clearMarkAsResolved")
    fun clearMarkAsResolved(@Body request: NotificationResolvedRequest): Single<Result<String>>

    /**
     * Although this changes read state on the server, it is issued as a GET with only the user id.
     */
    @GET("notification/MarkAllAsRead/{LoginuserID}")
    fun markAllNotificationsAsRead(@Path("LoginuserID") loginuserID: String): Single<SaveAlertsResponse>

    @GET("User/getroles")
    fun getRoles(): Single<UserRolesResponse>

    @GET("User/getContactProfessionDetails/{CareHomeId}")
    fun getContactProfessionDetails(@Path("CareHomeId") careHomeId: String): Single<ContactDetailsResponse>

    @POST("User/updateUser")
    fun updateUser(@Body request: ProfileUpdateRequest): Single<Result<String>>

    @POST("upload/UploadFile")
    @Multipart
    fun uploadFile(
        @Part("UploadTypeId") uploadTypeId: RequestBody,
        @Part("ResidentID") residentID: RequestBody,
        @Part file: MultipartBody.Part?
    ): Single<ProfilePicUploadResponse>

    /**
     * The body type is nullable in the signature; the upload to delete is identified by the
     * ResidentUpload contents, not by the path.
     */
    @POST("upload/DeleteUploadDetails")
    fun deleteUploadDetails(@Body request: ResidentUpload?): Single<Result<String>>

    @POST("upload/GetUploadDetails")
    fun getUploadDetails(@Body request: ProfileDetailsRequest?): Single<Result<ProfileDetailsResponse>>

    /**
     * The third segment is fixed in the path. Only senderId, isClear and carehomeId vary: senderId
     * 7, isClear 1 and carehomeId "3" give GetAllMessagesSummary/7/1/0/3.
     */
    @GET("notification/GetAllMessagesSummary/{FK_SenderID}/{IsClear}/0/{carehomeId}")
    fun getMessagesSummary(
        @Path("FK_SenderID") senderId: Int,
        @Path("IsClear") isClear: Int,
        @Path("carehomeId") carehomeId: String
    ): Single<Result<MessagesSummary>>

    @POST("Rota/getMyRotaPlan")
    fun getRotaPlan(@Body request: MyRotaRequest): Single<Result<MyRotaResponse>>

    /**
     * The user and care home go in the path in that order. The reply is a Result wrapping the list
     * of groups.
     */
    @GET("notification/GetAllMessagesGroup/{UserID}/{CarehomeID}")
    fun getGroupMessages(
        @Path("UserID") userId: String,
        @Path("CarehomeID") carehomeId: String
    ): Single<Result<List<GroupResponse>>>

    @GET("maintainence/getMaintainenceLookups")
    fun getMaintenanceLookups(): Single<LookupModelResponse>

    @POST("maintainence/saveMaintainenceJobs")
    fun saveJobs(@Body request: SaveMaintainenceJobsRequest): Single<SaveMaintenanceJobResponse>

    @POST("maintainence/doneMaintainenceJob")
    fun doneJob(@Body request: MyJobsDoneRequest): Single<SaveMaintenanceJobResponse>

    /**
     * The path ends in a slash, and the filter criteria go in the body. The reply wraps a list of
     * calendar entries in Result.
     */
    @POST("maintainence/getMaintainenceJobsCalendarData/")
    fun getCalendarJobs(@Body request: MyJobCalendarRequest): Single<Result<List<MyJobsCalendarResponse>>>

    /**
     * Like getCalendarJobs, this posts to a slash-terminated path. It returns the job list that
     * getJobsOfflineSync also yields through the offline-sync path.
     */
    @POST("maintainence/getMaintainenceJobsData/")
    fun getJobs(@Body request: JobsRequest): Single<Result<List<MaintenanceJobData>>>

    /**
     * Every field is a separate multipart part whose text the caller builds as a RequestBody,
     * including the flag fields. Each element of files becomes its own part, and a null list adds
     * no file parts.
     */
    @Multipart
    @POST("notification/SaveMessageMedia")
    fun saveMessageMedia(
        @Part("UploadTypeId") uploadTypeId: RequestBody,
        @Part("FK_SenderID") senderId: RequestBody,
        @Part("FK_ReceiverID") receiverId: RequestBody,
        @Part("FK_LU_MessageType") messageType: RequestBody,
        @Part("MessageText") messageText: RequestBody,
        @Part("LoggedinUserId") loggedinUserId: RequestBody,
        @Part("IsManintainceJob") isManintainceJob: RequestBody,
        @Part("IsGroupMessage") IsGroupMessage: RequestBody,
        @Part("careHomeID") CareHomeId: RequestBody,
        @Part files: MutableList<MultipartBody.Part>?
    ): Single<MessageStatus>

    /**
     * Both schedule actions post a nullable body, and each returns its own response type.
     */
    @POST("maintainence/closeMaintainenceSchedule")
    fun closeSchedule(@Body data: MaintenanceScheduleRef?): Single<ScheduleIdActionResponse>

    @POST("maintainence/doneMaintainenceSchedule")
    fun doneSchedule(@Body jobData: MaintenanceScheduleDone?): Single<ScheduleActionDoneResponse>

    /**
     * The id is an Int here, while most other user-id paths in this interface take a String.
     */
    @GET("User/getUserDetails/{UserId}")
    fun getUserDetails(@Path("UserId") userId: Int): Single<LoginResponse>

    /**
     * The sync status for the logged-in user comes back wrapped in Result with a SyncDateResponse.
     */
    @GET("offlinesync/GetSyncStatus/{LoginUserId}")
    fun checkSyncStatus(@Path("LoginUserId") userId: String): Single<Result<SyncDateResponse>>


    /**
     * The offline-sync writes return Observable rather than Single. A Retrofit call emits its one
     * response and then completes, so callers get the same single reply but can compose it with
     * Observable operators.
     */
    @POST("offlinesync/SaveOfflineMessage")
    fun saveMessageOfflineSync(@Body sendMessageModel: SendOfflineMessageModel): Observable<MessageStatus>

    /**
     * This matches clearNotification plus a fifth Int segment for LastMessageID. For example,
     * ("4", "8", false, true, 120) requests .../4/8/false/true/120.
     */
    @GET("notification/offlineNotificationClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}/{LastMessageID}")
    fun offlineClearNotification(
        @Path("LoginUserId") userId: String,
        @Path("FK_SenderID") FK_SenderID: String,
        @Path("IsGroup") IsGroup: Boolean,
        @Path("IsFamilyMessage") IsFamilyMessage: Boolean,
        @Path("LastMessageID") LastMessageID: Int
    ): Observable<MessageStatus>


    /**
     * This differs from saveMessageMedia by an extra CreatedDateTime part. It also sends the care
     * home under the part name FK_CareHomeID instead of careHomeID, so the part names are not
     * interchangeable between the two calls.
     */
    @Multipart
    @POST("offlinesync/SaveOfflineMessageMedia")
    fun saveMessageMediaOfflineSync(
        @Part("UploadTypeId") uploadTypeId: RequestBody,
        @Part("FK_SenderID") senderId: RequestBody,
        @Part("FK_ReceiverID") receiverId: RequestBody,
        @Part("FK_LU_MessageType") messageType: RequestBody,
        @Part("MessageText") messageText: RequestBody,
        @Part("LoggedinUserId") loggedinUserId: RequestBody,
        @Part("IsManintainceJob") isManintainceJob: RequestBody,
        @Part("CreatedDateTime") createdDateTime: RequestBody,
        @Part("FK_CareHomeID") careHomeID: RequestBody,
        @Part("IsGroupMessage") IsGroupMessage: RequestBody,
        @Part files: MutableList<MultipartBody.Part>?
    ): Observable<MessageStatus>

    /**
     * Both path values are Ints, whereas the online notification calls take the care home as a
     * String.
     */
    @GET("offlinesync/GetOfflineNotification/{FK_SenderID}/{CareHomeId}")
    fun getOfflineNotification(@Path("FK_SenderID") senderId: Int, @Path("CareHomeId") careHomeId: Int): Single<Result<List<NotificationAlert2>>>

    /**
     * The body type is MaintenanceScheduleTask2 rather than the MaintenanceScheduleTask used by
     * saveSchedule, though both replies share one response type.
     */
    @POST("offlinesync/SaveOfflineMaintainenceScedule")
    fun saveScheduleOfflineSync(@Body maintenanceJobt: MaintenanceScheduleTask2): Observable<MaintainenceScheduleTaskResponse>

    @GET("offlinesync/GetOfflineMaintainenceSchedule/{FK_CarehomeID}")
    fun getScheduleOfflineSync(@Path("FK_CarehomeID") FK_CarehomeID: String): Single<Result<OfflineMaintenanceScheduleModel>>

    /**
     * The request type is specific to the offline path, and the reply type is the same one
     * saveJobs returns.
     */
    @POST("offlinesync/SaveOfflineMaintainenceJobs")
    fun saveJobsOfflineSync(@Body request: OfflineSaveMaintainenceJobsRequest): Observable<SaveMaintenanceJobResponse>

    /**
     * This returns SaveMaintenanceDoneJobResponse, while the online doneJob returns
     * SaveMaintenanceJobResponse.
     */
    @POST("offlinesync/DoneOfflineMaintainenceJob")
    fun doneJobOfflineSync(@Body request: OfflineMyJobsDoneRequest): Observable<SaveMaintenanceDoneJobResponse>

    /**
     * The reply has the same list type as getJobs, so code consuming job data can handle either
     * source.
     */
    @POST("offlinesync/GetOfflineMaintainenceJobsData")
    fun getJobsOfflineSync(@Body request: OfflineMyJobsRequest): Single<Result<List<MaintenanceJobData>>>

    @POST("offlinesync/GetOfflineAllTasksList")
    fun getTasksOfflineSync(@Body request: OfflineTasksRequest): Single<GetTasksResponse>

    /**
     * This takes the same request type as clearMarkAsResolved, but it returns an Observable.
     */
    @POST("offlinesync/OfflineClearMarkAsResolved")
    fun clearMarkAsResolvedOfflineSync(@Body request: NotificationResolvedRequest): Observable<Result<String>>

    /**
     * Two segments are fixed in the path, and both arguments are Strings, unlike the Int sender id
     * of getMessagesSummary. senderId "7" and carehomeId "3" give
     * GetOfflineAllMessagesSummary/7/0/0/3.
     */
    @GET("offlinesync/GetOfflineAllMessagesSummary/{FK_SenderID}/0/0/{CareHomeId}")
    fun getMessagesSummaryOfflineSync(
        @Path("FK_SenderID") senderId: String,
        @Path("CareHomeId") carehomeId: String
    ): Single<Result<OfflineMessagesResponse>>


}
