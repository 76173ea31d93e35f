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

import j.a.e_2
import j.a.i_2

/**
 * Retrofit endpoint declarations for the maintenance app. Each relative path is resolved against
 * the client's base URL, and path segments are sent exactly as written. Spellings such as
 * "maintainence" and the mixed "User/" and "user/" prefixes must match the server and must not be
 * normalised.
 */
interface MaintenanceApi {

    @POST("authentication/userLogin")
    fun login(@Body request: LoginRequest): i_2<LoginResult>

    @GET("maintainence/getMaintainenceSchedule/{CareHomeId}/{Status}")
    fun getSchedule(
        @Path("CareHomeId") careHomeId: String,
        @Path("Status") status: String
    ): i_2<MaintenanceListResponse>

    @POST("maintainence/saveMaintainenceSchedule")
    fun saveSchedule(@Body request: MaintenanceScheduleTask): i_2<MaintainenceScheduleTaskResponse>

    @GET("CareHome/getCareHomes/{carehomeid}/{userid}")
    fun getCareHomes(@Path("carehomeid") carehomeid: String, @Path("userid") userid: String): i_2<CareHomeResponse>

    @GET("notification/GetMessageContactList/{LoginUserId}/{FK_CareHomeID}")
    fun getMessageContacts(
        @Path("FK_CareHomeID") careHomeId: String,
        @Path("LoginUserId") loginUserId: String
    ): i_2<AllUsersResponse>

    /**
     * Boolean path values are written with toString(), so the URL carries the literal "true" or
     * "false".
     */
    @GET("notification/ClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}")
    fun clearNotification(
        @Path("LoginUserId") loginUserId: String,
        @Path("FK_SenderID") senderId: String,
        @Path("IsGroup") isGroup: Boolean,
        @Path("IsFamilyMessage") isFamilyMessage: Boolean
    ): i_2<Result<String>>

    /**
     * userId is typed Int here while most other endpoints take String ids. Either way the segment
     * text is the same decimal number.
     */
    @GET("notification/getNotificationAlert/{UserId}/{CarehomeID}")
    fun getNotificationAlert(
        @Path("UserId") userId: Int,
        @Path("CarehomeID") carehomeId: String
    ): i_2<Result<NotificationsResponse>>

    @POST("notification/SaveManualAlert")
    fun saveManualAlert(@Body request: SaveManualAlertRequest): i_2<SaveAlertsResponse>

    @GET("authentication/userLogout/{UserId}")
    fun logout(@Path("UserId") userId: String): i_2<Result<String>>

    @GET("user/getUsersByCarehomeID/{careHomeID}")
    fun getCarehomeUsers(@Path("careHomeID") careHomeId: String): i_2<AllUsersResponse>

    // Same endpoint as getCarehomeUsers
    @GET("user/getUsersByCarehomeID/{careHomeID}")
    fun getUsersByCarehomeId(@Path("careHomeID") careHomeId: String): i_2<AllUsersResponse>

    @GET("user/forgotPassword/{Username}")
    fun forgotPassword(@Path("Username") username: String): i_2<ForgotPasswordResponse>

    /**
     * "User/" differs in case from the "user/" prefix used elsewhere. Path case is sent as
     * written.
     */
    @POST("User/UpdateUserPassword")
    fun updatePassword(@Body changePasswordRequest: ChangePasswordRequest): i_2<Result<String>>

    @GET("QA/getAllQATaskList/{userId}/{carehomeid}")
    fun getQaTaskList(@Path("userId") userId: String, @Path("carehomeid") carehomeId: String): i_2<GetTasksCountResponse>

    @POST("QA/getViewAllTasksList")
    fun getAllTasks(@Body request: GetTasksRequest): i_2<GetTasksResponse>

    @POST("QA/updateQAAction")
    fun updateQaAction(@Body updateTaskStatusRequest: UpdateTaskStatusRequest): i_2<InternalAppointmentResponse>

    @GET("QA/getActionHistoryByActionID/{ID}")
    fun getActionHistory(@Path("ID") ID: Int): i_2<ManagementTasksTimelineResponse>

    @GET("incidents/getIncidentLookup/{CareHomeID}")
    fun getIncidentLookup(@Path("CareHomeID") CareHomeID: String): i_2<IncidentLookupsResponse>

    @POST("incidents/DraftIncidents")
    fun draftIncident(@Body request: IncidentRequest): i_2<IncidentResponse>

    @GET("QA/getICActionHistoryByICActionID/{ID}")
    fun getIncidentActionHistory(@Path("ID") ID: Int): i_2<InfectionControlTimelineResponse>

    @POST("user/resetPassword")
    fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): i_2<Result<String>>

    @POST("notification/GetMessages")
    fun getMessages(@Body messagesRequest: MessagesRequest): i_2<List<MessagesResponse>>

    @POST("notification/SaveMessage")
    fun saveMessage(@Body sendMessageModel: SendMessageModel): i_2<Result<String>>

    /**
     * The trailing slash is part of the resolved URL. Dropping it requests a different path, which
     * the server may not route the same way.
     */
    @POST("notification/getUnClearMessages/")
    fun getUnclearedMessages(@Body unclearNotification: UnclearNotificationCountRequest): i_2<UnclearNotificationCountResponse>

    @POST("notification/clearMarkAsResolved")
    fun clearMarkAsResolved(@Body request: NotificationResolvedRequest): i_2<Result<String>>

    @GET("notification/MarkAllAsRead/{LoginuserID}")
    fun markAllNotificationsAsRead(@Path("LoginuserID") loginuserID: String): i_2<SaveAlertsResponse>

    @GET("User/getroles")
    fun getRoles(): i_2<UserRolesResponse>

    @GET("User/getContactProfessionDetails/{CareHomeId}")
    fun getContactProfessionDetails(@Path("CareHomeId") careHomeId: String): i_2<ContactDetailsResponse>

    @POST("User/updateUser")
    fun updateUser(@Body request: ProfileUpdateRequest): i_2<Result<String>>

    /**
     * A null file part is skipped by Retrofit, so the request then carries only the two form
     * fields. The text fields are RequestBody values, so callers build them with a media type
     * themselves.
     */
    @POST("upload/UploadFile")
    @Multipart
    fun uploadFile(
        @Part("UploadTypeId") uploadTypeId: RequestBody,
        @Part("ResidentID") residentID: RequestBody,
        @Part file: MultipartBody.Part?
    ): i_2<ProfilePicUploadResponse>

    @POST("upload/DeleteUploadDetails")
    fun deleteUploadDetails(@Body request: ResidentUpload?): i_2<Result<String>>

    @POST("upload/GetUploadDetails")
    fun getUploadDetails(@Body request: ProfileDetailsRequest?): i_2<Result<ProfileDetailsResponse>>

    /**
     * The third segment is the fixed literal 0 and cannot be changed per call. For example,
     * senderId 12, isClear 1 and carehomeId "5" produce
     * notification/GetAllMessagesSummary/12/1/0/5.
     */
    @GET("notification/GetAllMessagesSummary/{FK_SenderID}/{IsClear}/0/{carehomeId}")
    fun getMessagesSummary(
        @Path("FK_SenderID") senderId: Int,
        @Path("IsClear") isClear: Int,
        @Path("carehomeId") carehomeId: String
    ): i_2<Result<MessagesSummary>>

    @POST("Rota/getMyRotaPlan")
    fun getRotaPlan(@Body request: MyRotaRequest): i_2<Result<MyRotaResponse>>

    @GET("notification/GetAllMessagesGroup/{UserID}/{CarehomeID}")
    fun getGroupMessages(
        @Path("UserID") userId: String,
        @Path("CarehomeID") carehomeId: String
    ): i_2<Result<List<GroupResponse>>>

    @GET("maintainence/getMaintainenceLookups")
    fun getMaintenanceLookups(): i_2<LookupModelResponse>

    @POST("maintainence/saveMaintainenceJobs")
    fun saveJobs(@Body request: SaveMaintainenceJobsRequest): i_2<SaveMaintenanceJobResponse>

    @POST("maintainence/doneMaintainenceJob")
    fun doneJob(@Body request: MyJobsDoneRequest): i_2<SaveMaintenanceJobResponse>

    /**
     * The trailing slash is kept deliberately, as with getUnclearedMessages.
     */
    @POST("maintainence/getMaintainenceJobsCalendarData/")
    fun getCalendarJobs(@Body request: MyJobCalendarRequest): i_2<Result<List<MyJobsCalendarResponse>>>

    /**
     * The trailing slash is kept deliberately, as with getUnclearedMessages.
     */
    @POST("maintainence/getMaintainenceJobsData/")
    fun getJobs(@Body request: JobsRequest): i_2<Result<List<MaintenanceJobData>>>

    /**
     * files may be null or empty. In that case only the text parts are sent. Part names such as
     * "IsManintainceJob" and "careHomeID" are the server's field names and must keep their
     * spelling and case.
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
    ): i_2<MessageStatus>

    /**
     * The body is nullable in the signature, so callers may pass a missing schedule reference
     * straight through. Any check on it is the caller's job.
     */
    @POST("maintainence/closeMaintainenceSchedule")
    fun closeSchedule(@Body data: MaintenanceScheduleRef?): i_2<ScheduleIdActionResponse>

    @POST("maintainence/doneMaintainenceSchedule")
    fun doneSchedule(@Body jobData: MaintenanceScheduleDone?): i_2<ScheduleActionDoneResponse>

    @GET("User/getUserDetails/{UserId}")
    fun getUserDetails(@Path("UserId") userId: Int): i_2<LoginResponse>

    /**
     * Reads the sync status for a user. Its result is wrapped like the other online reads, unlike
     * the offline save calls that follow.
     */
    @GET("offlinesync/GetSyncStatus/{LoginUserId}")
    fun checkSyncStatus(@Path("LoginUserId") userId: String): i_2<Result<SyncDateResponse>>


    /**
     * From here the offline save and clear calls return e_2 rather than i_2, while the offline
     * reads stay on i_2. Keep that split when adding endpoints, because callers are written
     * against each type.
     */
    @POST("offlinesync/SaveOfflineMessage")
    fun saveMessageOfflineSync(@Body sendMessageModel: SendOfflineMessageModel): e_2<MessageStatus>

    /**
     * This has the same first four segments as clearNotification plus LastMessageID. The Boolean
     * segments are again sent as "true" or "false".
     */
    @GET("notification/offlineNotificationClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}/{LastMessageID}")
    fun offlineClearNotification(
        @Path("LoginUserId") userId: String,
        @Path("FK_SenderID") FK_SenderID: String,
        @Path("IsGroup") IsGroup: Boolean,
        @Path("IsFamilyMessage") IsFamilyMessage: Boolean,
        @Path("LastMessageID") LastMessageID: Int
    ): e_2<MessageStatus>


    /**
     * This differs from saveMessageMedia. It adds a CreatedDateTime part, so the server keeps the
     * time the message was written offline. It also names the care home part "FK_CareHomeID"
     * instead of "careHomeID". Copying parts between the two methods must keep each one's own
     * names.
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
    ): e_2<MessageStatus>

    /**
     * Both ids are Int here, whereas getScheduleOfflineSync takes the care home id as a String.
     * The segment text is the same.
     */
    @GET("offlinesync/GetOfflineNotification/{FK_SenderID}/{CareHomeId}")
    fun getOfflineNotification(@Path("FK_SenderID") senderId: Int, @Path("CareHomeId") careHomeId: Int): i_2<Result<List<NotificationAlert2>>>

    /**
     * The parameter name does not matter to Retrofit. Only the MaintenanceScheduleTask2 body type
     * decides what is serialised. The path keeps the server's "Scedule" spelling.
     */
    @POST("offlinesync/SaveOfflineMaintainenceScedule")
    fun saveScheduleOfflineSync(@Body maintenanceJobt: MaintenanceScheduleTask2): e_2<MaintainenceScheduleTaskResponse>

    @GET("offlinesync/GetOfflineMaintainenceSchedule/{FK_CarehomeID}")
    fun getScheduleOfflineSync(@Path("FK_CarehomeID") FK_CarehomeID: String): i_2<Result<OfflineMaintenanceScheduleModel>>

    @POST("offlinesync/SaveOfflineMaintainenceJobs")
    fun saveJobsOfflineSync(@Body request: OfflineSaveMaintainenceJobsRequest): e_2<SaveMaintenanceJobResponse>

    @POST("offlinesync/DoneOfflineMaintainenceJob")
    fun doneJobOfflineSync(@Body request: OfflineMyJobsDoneRequest): e_2<SaveMaintenanceDoneJobResponse>

    @POST("offlinesync/GetOfflineMaintainenceJobsData")
    fun getJobsOfflineSync(@Body request: OfflineMyJobsRequest): i_2<Result<List<MaintenanceJobData>>>

    @POST("offlinesync/GetOfflineAllTasksList")
    fun getTasksOfflineSync(@Body request: OfflineTasksRequest): i_2<GetTasksResponse>

    @POST("offlinesync/OfflineClearMarkAsResolved")
    fun clearMarkAsResolvedOfflineSync(@Body request: NotificationResolvedRequest): e_2<Result<String>>

    /**
     * Two fixed 0 segments sit between the sender and care home ids. For example, "12" and "5"
     * give offlinesync/GetOfflineAllMessagesSummary/12/0/0/5.
     */
    @GET("offlinesync/GetOfflineAllMessagesSummary/{FK_SenderID}/0/0/{CareHomeId}")
    fun getMessagesSummaryOfflineSync(
        @Path("FK_SenderID") senderId: String,
        @Path("CareHomeId") carehomeId: String
    ): i_2<Result<OfflineMessagesResponse>>


}
