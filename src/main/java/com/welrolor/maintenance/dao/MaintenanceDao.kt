/*
 * Declares blocking reads and writes on the offline tables. In MaintenanceDaoImpl each write runs
 * in its own transaction and returns what Room reports: new row ids for inserts and affected row
 * counts for updates, deletes and flag changes. Rows changed offline carry isNeedToSync and are
 * listed by the get…ToSync queries. The update…SyncState calls then set that flag on one row,
 * while the update…SyncIdState calls also move the row to another id. Job queries filter by
 * status, search text or due date before paging.
 */
package com.welrolor.maintenance.dao

import app.notification.model.NotificationResolved2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.NeedToSyncCount
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.model.OfflineMessagesRead
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.model.UserProfileResponse
import com.welrolor.maintenance.model.UsersResponse2

/**
 * The offline store's data access: every read and write DbHelper and the sync workers make on the
 * PredicareDatabase tables. MaintenanceDaoImpl implements it. Offsets and limits are row counts;
 * a flag named isNeedToSync selects rows by their sync state.
 */
interface MaintenanceDao {

    // Messages (MessagesSummaryData, MessagesData, OfflineMessagesRead)
    fun insertMessageSummaries(messageSummaries: List<MessagesSummaryData2>): MutableList<Long>
    fun insertMessageSummary(messageSummary: MessagesSummaryData2): Long
    /**
     * Finds the row by the summary's UserId; returns 0 when none matches, and nothing is inserted
     * then.
     */
    fun updateMessageSummary(messageSummary: MessagesSummaryData2): Int
    fun getMessageSummaries(): MutableList<MessagesSummaryData2>
    fun insertMessages(messages: List<MessagesData2>): MutableList<Long>
    fun getMessagesCount(): Int
    /**
     * Sum of UnreadMessageCount over all summaries, 0 when there are none.
     */
    fun getUnreadCount(): Int
    /**
     * Null when no summary has this user or its link id is NULL.
     */
    fun getMessageLinkId(userId: Int): Int?
    fun insertMessage(message: MessagesData2): Long
    fun updateMessage(message: MessagesData2): Int
    /**
     * Oldest first; e.g. offset 40 and limit 20 give the third page of twenty.
     */
    fun getMessagesPage(fK_MessageLinkId: Int, offset: Int, limit: Int): MutableList<MessagesData2>
    /**
     * Inserts an OfflineMessagesRead row, storing messageLinkId as its lastMessageId, and returns
     * the row id.
     */
    fun updateMessageSender(messageLinkId: Int, senderId: String, isGroupMessage: Boolean, isFamilyMessage: Boolean): Long
    fun getOfflineReadMessages(): MutableList<OfflineMessagesRead>
    /**
     * Matches the value updateMessageSender stored as lastMessageId, which is the message link id.
     */
    fun deleteMessageLink(lastMessageId: Int): Int
    fun getMessagesToSync(isNeedToSync: Boolean): MutableList<MessagesData2>
    fun updateMessageSyncIdState(isNeedToSync: Boolean, newMessageId: Int, oldMessageId: Int): Int

    // Alerts and users (NotificationAlert, NotificationResolved, UsersResponse, UserDetails)
    fun insertAlerts(alerts: List<NotificationAlert2>): MutableList<Long>
    fun insertUsers(users: List<UsersResponse2>): MutableList<Long>
    fun getUsers(): MutableList<UsersResponse2>
    /**
     * Both writes share one transaction, so a failing resolution insert also undoes the alert
     * update; only the alert update count is returned.
     */
    fun updateAlert(alert: NotificationAlert2, notificationResolved: NotificationResolved2): Int
    /**
     * A NULL IsCleared counts as false.
     */
    fun getAlerts(isCleared: Boolean): MutableList<NotificationAlert2>
    fun getAlertsCount(isCleared: Boolean): Int
    fun getNotificationsResolved(isNeedToSync: Boolean): MutableList<NotificationResolved2>
    /**
     * Changes every resolution row that carries this AlertId.
     */
    fun updateAlertSyncState(isNeedToSync: Boolean, alertId: Int): Int
    fun insertUserDetails(userDetails: UserProfileResponse): Long
    fun getUserDetails(userId: String): MutableList<UserProfileResponse>

    // Jobs (MaintainenceJobsDataResponse); status is StatusID, dueDate is yyyy-MM-dd
    fun insertJobs(jobs: List<MaintenanceJobData>): MutableList<Long>
    fun deleteJob(job: MaintenanceJobData): Int
    fun getJobsByStatus(status: String, text: String?, offset: Int, limit: Int): MutableList<MaintenanceJobData>
    /**
     * dueDate is compared with the first ten characters of the job's Date; a null dueDate matches
     * no job.
     */
    fun getJobsByStatusAndDueDate(status: String, dueDate: String?, text: String?, offset: Int, limit: Int): MutableList<MaintenanceJobData>
    fun getJobsByText(text: String?, offset: Int, limit: Int): MutableList<MaintenanceJobData>
    fun getJobsByTextAndDueDate(text: String?, dueDate: String?, offset: Int, limit: Int): MutableList<MaintenanceJobData>
    fun getOpenJobs(offset: Int, limit: Int, status: String, text: String?): MutableList<MaintenanceJobData>
    fun searchOpenJobs(offset: Int, limit: Int, status: String, text: String?): MutableList<MaintenanceJobData>
    fun searchOpenJobsByDueDate(offset: Int, limit: Int, status: String, text: String?, dueDate: String?): MutableList<MaintenanceJobData>
    /**
     * Also sets isDone to 1 and the three status fields of the job whose id is jobId.
     */
    fun updateScheduleDate(isNeedToSync: Boolean, jobId: String, editedDate: String, statusId: Int, statusText: String, status: Int): Int
    fun getJobsToSync(isNeedToSync: Boolean): MutableList<MaintenanceJobData>
    fun updateJobSyncState(isSyncRequired: Boolean, fromMaintainenceJobID: Int): Int
    /**
     * The row found by fromMaintainenceJobID takes toMaintainenJobId as its id.
     */
    fun updateJobSyncIdState(isSyncRequired: Boolean, fromMaintainenceJobID: Int, toMaintainenJobId: Int): Int

    // Schedules and lookups (SchedulesModel, LookupModel)
    fun insertSchedules(schedules: List<SchedulesModel2>): MutableList<Long>
    fun getAllSchedules(): MutableList<SchedulesModel2>
    fun getSchedulesByStatus(statusId: String): MutableList<SchedulesModel2>
    fun insertSchedule(schedule: SchedulesModel2): Long
    fun deleteSchedule(scheduleId: Int): Int
    fun updateSchedule(schedule: SchedulesModel2): Int
    fun getSchedulesToSync(isNeedToSync: Boolean): MutableList<SchedulesModel2>
    fun updateScheduleSyncState(isNeedToSync: Boolean, scheduleId: Int): Int
    fun updateScheduleSyncIdState(isNeedToSync: Boolean, newScheduleId: Int, oldScheduleId: Int): Int
    fun insertLookups(lookups: LookupModel): Long
    /**
     * Null when nothing is stored; otherwise the row with the highest primaryKey.
     */
    fun getLookups(): LookupModel?

    // Tasks (TasksList)
    fun insertTasks(tasks: List<TaskItem>): MutableList<Long>
    fun getTasksCount(): Int

    // Sync state and clearing, across the tables that carry isNeedToSync
    fun getPendingSyncCount(isNeedToSync: Boolean): Int
    /**
     * Counts come in the order jobs, resolutions, schedules, messages.
     */
    fun getSyncCounts(isNeedToSync: Boolean): NeedToSyncCount
    /**
     * Empties every table in one transaction and must not be called on the main thread.
     */
    fun clearAll()
}
