/*
 * Wraps each call on the nullable MaintenanceDao in an RxJava Single, so callers can run local
 * database work for messages, alerts, users, jobs, schedules, lookups and sync counts inside a
 * reactive chain. Every method builds its Single with Single.create, so the DAO call runs only
 * when the Single is subscribed, and it runs again on each new subscription. Exceptions thrown
 * inside that block are caught and passed to onError. A null dao makes no method fail: reads fall
 * back to an empty list, 0, -1 or an empty model. Writes that check the DAO result report 2 for a
 * null result and 1 otherwise, while the other writes report success whenever nothing throws.
 */
package com.welrolor.maintenance.dao

import android.util.Log

import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.UserProfileResponse
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.model.LookupModel
import com.welrolor.maintenance.model.ScheduleIdActionResponse
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.model.NeedToSyncCount
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.model.OfflineMessagesRead
import com.welrolor.maintenance.model.MessagesData2
import app.notification.model.NotificationResolved2

import io.reactivex.Single

/**
 * Holds only the dao reference, and every use of it goes through a safe call. A DbHelper built
 * with a null dao still returns working Singles, and those Singles deliver only the fallback
 * values below.
 */
class DbHelper(val dao: MaintenanceDao?) {

    /**
     * Emits 1 when the DAO call returns a non-null result and 2 when it returns null. With a null
     * dao the list is still normalized, nothing is stored, and 2 is emitted.
     */
    fun insertMessageSummaries(messageSummaryList: List<MessagesSummaryData2>): Single<Int> {
        return Single.create { emitter ->
            try {
                // Mutates the caller's objects in place: any summary whose userId is null gets "0"
                // before the insert. This runs on every subscription, whether or not dao is null.
                messageSummaryList.forEach { it ->
                    if (it.userId == null) {
                        it.userId = "0"
                    }
                }
                val result = dao?.insertMessageSummaries(messageSummaryList)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Same 1-or-2 result scheme as insertMessageSummaries, but for a single summary and without
     * the userId normalization.
     */
    fun insertMessageSummary(messageSummary: MessagesSummaryData2): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.insertMessageSummary(messageSummary)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits 2 only when the update call yields null, which always happens with a null dao;
     * otherwise it emits 1, whatever the DAO returned.
     */
    fun updateMessageSummary(messageSummary: MessagesSummaryData2): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.updateMessageSummary(messageSummary)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    /**
     * Passes the DAO's list through unchanged. Only a null result becomes a fresh empty ArrayList,
     * so subscribers never receive null.
     */
    fun getMessageSummaries(): Single<MutableList<MessagesSummaryData2>> {
        return Single.create { emitter ->
            try {
                val messageSummaryList = dao?.getMessageSummaries()
                if (messageSummaryList != null) {
                    emitter.onSuccess(messageSummaryList)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Inserts the whole list in one DAO call. The emitted 1 or 2 says only whether that call
     * returned something non-null, not how many rows were written.
     */
    fun insertMessages(messages: List<MessagesData2>): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.insertMessages(messages)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Unread messages over the stored conversation summaries; a null dao gives 0.
     */
    fun getUnreadCount(): Single<Int> {
        return Single.create { emitter ->
            try {
                // The elvis operator turns the null that a missing dao produces into 0 in the same
                // expression that emits it.
                emitter.onSuccess(dao?.getUnreadCount() ?: 0)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * 0 stands both for a real zero count and for a missing dao, so the emitted value alone cannot
     * tell these apart.
     */
    fun getMessagesCount(): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.getMessagesCount()
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(0)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits -1 in place of null, either because the DAO returned null for this userId or because
     * dao is null. A subscriber therefore always gets an Int.
     */
    fun getMessageLinkId(userId: Int): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.getMessageLinkId(userId)
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(-1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Single-message version of insertMessages, with the same 1-or-2 result.
     */
    fun insertMessage(message: MessagesData2): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.insertMessage(message)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits 1 for any non-null update result, so it does not show whether a matching row existed.
     */
    fun updateMessage(message: MessagesData2): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.updateMessage(message)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * pageNumber is 1-based. For example, page 3 with pageSize 20 gives offset (3 - 1) * 20 = 40,
     * so the DAO skips 40 rows and returns up to 20; page 1 gives offset 0.
     */
    fun getMessagesPage(fK_MessageLinkId: Int, pageNumber: Int, pageSize: Int): Single<MutableList<MessagesData2>> {
        return Single.create { emitter ->
            try {
                // Row offset of the first item on the requested page
                val pageNumberUpdated = (pageNumber.minus(1)) * pageSize
                val messages = dao?.getMessagesPage(fK_MessageLinkId, pageNumberUpdated, pageSize)
                if (messages != null) {
                    emitter.onSuccess(messages)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits the messageLinkId it was given, not a row count, so the next step in a chain can
     * continue with that id. The id is emitted even when dao is null and nothing is updated.
     */
    fun updateMessageSender(messageLinkId: Int, senderId: String, isGroupMessage: Boolean, isFamilyMessage: Boolean): Single<Int> {
        return Single.create { emitter ->
            try {
                dao?.updateMessageSender(messageLinkId, senderId, isGroupMessage, isFamilyMessage)
                emitter.onSuccess(messageLinkId)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads OfflineMessagesRead rows through getOfflineReadMessages rather than the message table
     * itself. A null result becomes an empty list.
     */
    fun getMessageList(): Single<MutableList<OfflineMessagesRead>> {
        return Single.create { emitter ->
            try {
                val messages = dao?.getOfflineReadMessages()
                if (messages != null) {
                    emitter.onSuccess(messages)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Queries with a fixed true flag. The size is logged at error level on each subscription, and
     * it prints null when dao is null.
     */
    fun getMessagesToSync(): Single<MutableList<MessagesData2>> {
        return Single.create { emitter ->
            try {
                val messages = dao?.getMessagesToSync(true)
                Log.e("FetchMessagesToSync", "fetchMessagesToSync: ${messages?.size}")

                if (messages != null) {
                    emitter.onSuccess(messages)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * This log sits outside Single.create, so it runs as soon as the method is called, even if the
     * Single is never subscribed. The insert itself waits for subscription.
     */
    fun saveAlerts(alerts: List<NotificationAlert2>): Single<Int> {
        Log.e("saveAlertsInDb: ", "DbHelper: ${alerts.size}")

        return Single.create { emitter ->
            try {
                val result = dao?.insertAlerts(alerts)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
                // This log runs after onError has already handed the exception to the subscriber.
                Log.e("saveAlertsInDb: ", "exception: ${e.localizedMessage}")
            }
        }
    }


    /**
     * Same 1-or-2 result scheme as the other bulk inserts, applied to the user list.
     */
    fun saveUsers(users: List<UsersResponse2>): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.insertUsers(users)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns whatever list the DAO gives back, or an empty list when the DAO yields null.
     */
    fun getUsers(): Single<MutableList<UsersResponse2>> {
        return Single.create { emitter ->
            try {
                val users = dao?.getUsers()
                if (users != null) {
                    emitter.onSuccess(users)
                } else {
                    emitter.onSuccess(arrayListOf())
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends both the alert and its NotificationResolved2 record to a single DAO call. The emitted
     * 1 or 2 depends only on whether that call's result is null.
     */
    fun updateAlert(alert: NotificationAlert2, notificationResolved: NotificationResolved2): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.updateAlert(alert, notificationResolved)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    /**
     * Queries with the flag false; getAlertsCount below passes the same false flag to its own DAO
     * query.
     */
    fun getAlerts(): Single<MutableList<NotificationAlert2>> {
        return Single.create { emitter ->
            try {
                val alerts = dao?.getAlerts(false)
                if (alerts != null) {
                    emitter.onSuccess(alerts)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * A null count, which always occurs with a null dao, is emitted as 0.
     */
    fun getAlertsCount(): Single<Int> {
        return Single.create { emitter ->
            try {
                val alertsCount = dao?.getAlertsCount(false)
                if (alertsCount != null) {
                    emitter.onSuccess(alertsCount)
                } else {
                    emitter.onSuccess(0)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    /**
     * Unlike the alert queries, this one passes true to its DAO query.
     */
    fun getNotificationsResolved(): Single<MutableList<NotificationResolved2>> {
        return Single.create { emitter ->
            try {
                val notificationResolvedList = dao?.getNotificationsResolved(true)
                if (notificationResolvedList != null) {
                    emitter.onSuccess(notificationResolvedList)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    /**
     * Stores the job list in one call and emits 2 only for a null result.
     */
    fun saveJobs(jobsList: List<MaintenanceJobData>): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.insertJobs(jobsList)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits 1 whenever nothing throws, without checking what the DAO returned, so a null dao also
     * reports 1.
     */
    fun deleteJob(jobItem: MaintenanceJobData): Single<Int> {
        return Single.create { emitter ->
            try {
                dao?.deleteJob(jobItem)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    fun getJobsByStatus(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                // The offset is (pageNumber - 1) * pageSize. For example, page 2 with size 10
                // skips 10 rows.
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                // A null or empty search text is sent as "", and the status is sent as its
                // toString() text.
                val result = dao?.getJobsByStatus(
                    myJobsRequest.status.toString(),
                    if (myJobsRequest.stringText.isNullOrEmpty()) "" else myJobsRequest.stringText,
                    pageNumberUpdated,
                    pageSize
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Uses the same paging and text handling as getJobsByStatus, and passes jobDueDate to the DAO
     * unchanged between the status and the text.
     */
    fun getJobsByStatusAndDueDate(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.getJobsByStatusAndDueDate(
                    myJobsRequest.status.toString(),
                    myJobsRequest.jobDueDate,
                    if (myJobsRequest.stringText.isNullOrEmpty()) "" else myJobsRequest.stringText,
                    pageNumberUpdated,
                    pageSize
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Pages the same way as the status queries, but passes stringText without turning a null or
     * empty value into "".
     */
    fun getJobsByText(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.getJobsByText(
                    myJobsRequest.stringText,
                    pageNumberUpdated,
                    pageSize
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Text query narrowed by jobDueDate, which sits between the text and the offset in the DAO
     * call. The text is again passed without normalization.
     */
    fun getJobsByTextAndDueDate(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.getJobsByTextAndDueDate(
                    myJobsRequest.stringText,
                    myJobsRequest.jobDueDate,
                    pageNumberUpdated,
                    pageSize
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * The argument order differs from the other job queries: offset and page size come first, then
     * the fixed status text "6", then the search text.
     */
    fun getOpenJobs(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.getOpenJobs(
                    pageNumberUpdated,
                    pageSize,
                    "6",
                    myJobsRequest.stringText,
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends the same four arguments in the same order as getOpenJobs, but to the DAO's
     * searchOpenJobs query.
     */
    fun searchOpenJobs(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.searchOpenJobs(
                    pageNumberUpdated,
                    pageSize,
                    "6",
                    myJobsRequest.stringText,
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends the same arguments as searchOpenJobs, with jobDueDate added last.
     */
    fun searchOpenJobsByDueDate(
        myJobsRequest: JobsRequest,
        pageSize: Int,
        pageNumber: Int
    ): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val adjustedPageNumber = pageNumber - 1
                val pageNumberUpdated = adjustedPageNumber * pageSize

                val result = dao?.searchOpenJobsByDueDate(
                    pageNumberUpdated,
                    pageSize,
                    "6",
                    myJobsRequest.stringText,myJobsRequest.jobDueDate
                )
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * jobId.toString() turns a null jobId into the text "null" instead of failing. The other DAO
     * arguments are fixed, so only the id and editedDate vary between calls. The log above runs at
     * call time, not at subscription.
     */
    fun updateJobDone(jobId: String?, editedDate: String): Single<Int> {

        Log.e("ScheduleItemToDB: ", "Helper_Called")

        return Single.create { emitter ->
            try {
                dao?.updateScheduleDate(true,jobId.toString(), editedDate, 5,"Completed",2)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("ScheduleItemToDB: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * Returns MaintenanceJobData rows from getJobsToSync(true), not schedule models. The size is
     * logged only after the result has been emitted.
     */
    fun getSchedulesToSync(): Single<MutableList<MaintenanceJobData>> {
        return Single.create { emitter ->
            try {
                val schedulesList = dao?.getJobsToSync(true)
                if (schedulesList != null) {
                    emitter.onSuccess(schedulesList)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
                Log.e("fetchJobsToSync", "DbHelper: ${schedulesList?.size}")
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * The entry log runs at call time. The insert runs on subscription and emits 2 for a null
     * result.
     */
    fun saveSchedules(schedules: List<SchedulesModel2>): Single<Int> {
        Log.e("SaveSchdeulesToDB: ", "Helper_Called")

        return Single.create { emitter ->
            try {
                val result = dao?.insertSchedules(schedules)
                if (result == null) {
                    emitter.onSuccess(2)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("saveUsersInDb: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * Any status other than "0", "5", "6" and "9" skips the DAO entirely and emits the initial
     * empty list; for example, "3" yields an empty list. A null from a matched branch is also
     * replaced by an empty list.
     */
    fun getSchedulesByStatus(statusId: String): Single<MutableList<SchedulesModel2>> {
        return Single.create { emitter ->
            try {
                var schedules: MutableList<SchedulesModel2>? = arrayListOf()

                // "0" loads every schedule, the other known statuses filter by status
                when (statusId) {
                    "0" -> schedules = dao?.getAllSchedules()
                    "5" -> schedules = dao?.getSchedulesByStatus(statusId)
                    "6" -> schedules = dao?.getSchedulesByStatus(statusId)
                    "9" -> schedules = dao?.getSchedulesByStatus(statusId)
                }

                if (schedules != null) {
                    emitter.onSuccess(schedules)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits 1 without inspecting the DAO result, so a null dao also reports success.
     */
    fun saveSchedule(schedulesModel: SchedulesModel2): Single<Int> {

        Log.e("ScheduleItemToDB: ", "Helper_Called")

        return Single.create { emitter ->
            try {
                dao?.insertSchedule(schedulesModel)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("ScheduleItemToDB: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * A null deleteScheduleResponse makes !! throw inside the try, and that exception is emitted
     * through onError. When dao is also null, the safe call skips evaluating its argument, so !!
     * never runs and 1 is emitted.
     */
    fun deleteSchedule(deleteScheduleResponse: ScheduleIdActionResponse?): Single<Int> {
        return Single.create { emitter ->
            try {
                dao?.deleteSchedule(deleteScheduleResponse!!.scheduleID)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("ScheduleItemToDB: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * Emits 1 whenever the update call does not throw, including when dao is null.
     */
    fun updateSchedule(schedulesModel: SchedulesModel2): Single<Int> {

        Log.e("ScheduleItemToDB: ", "Helper_Called")

        return Single.create { emitter ->
            try {
                dao?.updateSchedule(schedulesModel)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("ScheduleItemToDB: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * Stores one LookupModel and emits 1 unless an exception occurs.
     */
    fun saveScheduleLookups(schedules: LookupModel): Single<Int> {

        Log.e("SchedulesLookUpToDB: ", "Helper_Called")
        return Single.create { emitter ->
            try {
                dao?.insertLookups(schedules)
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
                Log.e("saveUsersInDb: ", "Exception: ${e.localizedMessage}")

            }
        }
    }

    /**
     * The fallback model carries 0 and six empty lists, so subscribers get empty lookup
     * collections rather than null.
     */
    fun getScheduleLookups(): Single<LookupModel> {
        return Single.create { emitter ->
            try {
                val schedules = dao?.getLookups()
                if (schedules != null) {
                    emitter.onSuccess(schedules)
                } else {
                    emitter.onSuccess(LookupModel(0, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(),
                            arrayListOf()
                    )
                    )
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Passes true to the DAO's pending-count query and emits 0 when no count comes back.
     */
    fun getPendingSyncCount(): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.getPendingSyncCount(true)
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(0)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads SchedulesModel2 rows through getSchedulesToSync(true), whereas the method named
     * getSchedulesToSync above returns jobs. The size log follows the emission.
     */
    fun getSchedules(): Single<MutableList<SchedulesModel2>> {
        return Single.create { emitter ->
            try {
                val schedulesList = dao?.getSchedulesToSync(true)
                if (schedulesList != null) {
                    emitter.onSuccess(schedulesList)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
                Log.e("fetchSchedullesToSync", "DbHelper: ${schedulesList?.size}")
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits a list even though only one userId is given. It is empty when the DAO yields null.
     */
    fun getUserDetails(userId: String): Single<MutableList<UserProfileResponse>> {
        return Single.create { emitter ->
            try {
                val userDetails = dao?.getUserDetails(userId)
                if (userDetails != null) {
                    emitter.onSuccess(userDetails)
                } else {
                    emitter.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits 1 even with a null dao, so a 1 does not prove that any data was removed.
     */
    fun clearAll(): Single<Int> {
        return Single.create { emitter ->
            try {
                dao?.clearAll()
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * When the DAO gives no result, every field of the emitted NeedToSyncCount is 0.
     */
    fun getSyncStatus(): Single<NeedToSyncCount> {
        return Single.create { emitter ->
            try {
                val result = dao?.getSyncCounts(true)
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(NeedToSyncCount(0, 0, 0, 0))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits the DAO's task count, or 0 when that count is null or dao is missing.
     */
    fun getTasksCount(): Single<Int> {
        return Single.create { emitter ->
            try {
                val result = dao?.getTasksCount()
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onSuccess(0)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
