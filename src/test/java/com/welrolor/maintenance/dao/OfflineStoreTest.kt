/*
 * Checks the offline store's queries against a real Room database: job filters and paging, sync
 * counts, task counts and message paging. setUp builds a new database for each test. Every read or
 * write goes through run, so it executes on an io thread and returns synchronously. Small helpers
 * build the rows and fix every field except those under test.
 */
package com.welrolor.maintenance.dao

import android.app.Application
import com.welrolor.maintenance.di.DaoModule
import com.welrolor.maintenance.model.JobsRequest
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.model.TaskItem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The offline store on the app's Room database, built by DaoModule and wrapped by DbHelper as the
 * Dagger component does; every call runs off the main thread, as the app subscribes on io.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineStoreTest {

    private lateinit var dbHelper: DbHelper

    @Before
    fun setUp() {
        // A fresh DbHelper for each test, so the store holds only what that test writes.
        dbHelper = DbHelperFactory.newInstance(DaoModule().provideDatabase(RuntimeEnvironment.getApplication()))
    }

    /**
     * Blocks the test thread until the Single finishes on io, rethrowing any error it raises.
     */
    private fun <T : Any> run(single: Single<T>): T = single.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Status 6 gets the text Open, and any other status gets Completed.
     */
    private fun job(id: Int, title: String, date: String, statusId: Int) = MaintenanceJobData(
        false, false, null, id, title, 1, "Manager", 1, date, null, "Kitchen", 1, "notes", 1, 0,
        statusId, if (statusId == 6) "Open" else "Completed", 0, emptyList()
    )

    private fun request(status: Int, text: String, dueDate: String) =
        JobsRequest(1, status, 1, 1, text, dueDate, "3")

    /**
     * Every message shares one date, so order within a conversation rests on time alone.
     */
    private fun message(id: Int, linkId: Int, text: String, time: String = "10:00") = MessagesData2(
        linkId, false, "12", false, false, false, id, text, 1, "2026-12-01", time, "text",
        "Ann", "12", true, false, 0, emptyList()
    )

    @Test
    fun jobsStoredOfflineAreReadBackByStatusTextAndDueDateInPages() {
        // Job 3 has status 5, so it never appears under the open filters.
        run(dbHelper.saveJobs(listOf(
            job(1, "Boiler leak", "2026-12-01T09:00", 6),
            job(2, "Door hinge", "2026-12-02T10:00", 6),
            job(3, "Boiler service", "2026-12-02T11:00", 5),
            job(4, "Tap drip", "2026-11-30T09:00", 8),
            job(6, "Fence panel", "2026-11-29T09:00", 7)
        )))

        // Open (6) takes the jobs due within a week (7) and a day (8) too, as the server's filter.
        val pages = (1..4).flatMap { run(dbHelper.getJobsByStatus(request(6, "", ""), 1, it)) }
        // With a page size of one and the latest due time first, the order comes out as jobs 2, 1,
        // 4 and then 6.
        assertEquals(listOf(2, 1, 4, 6), pages.map { it.maintainenceJobID })
        // Four matches mean page five is empty, not an error.
        assertEquals(0, run(dbHelper.getJobsByStatus(request(6, "", ""), 1, 5)).size)
        // A status-7 request returns the jobs with status 7 or 8, latest due first.
        assertEquals(listOf(4, 6), run(dbHelper.searchOpenJobs(request(7, "", ""), 10, 1)).map { it.maintainenceJobID })
        // A status-8 request returns only the status-8 job.
        assertEquals(listOf(4), run(dbHelper.getOpenJobs(request(8, "", ""), 10, 1)).map { it.maintainenceJobID })

        // The text match ignores case and status: both Boiler jobs, latest due first.
        assertEquals(listOf(3, 1), run(dbHelper.getJobsByText(request(0, "boiler", ""), 10, 1)).map { it.maintainenceJobID })
        // Status and due day must both match; job 3 shares the day but not the status.
        assertEquals(listOf(2), run(dbHelper.getJobsByStatusAndDueDate(request(6, "", "2026-12-02"), 10, 1)).map { it.maintainenceJobID })
    }

    @Test
    fun aRecordNeedingSyncShowsInTheSyncCountsUntilMarkedSynced() {
        run(dbHelper.saveJobs(listOf(job(5, "Window latch", "2026-12-03T09:00", 6))))
        // Jobs saved as they come from the server do not need sync.
        assertEquals(0, run(dbHelper.getPendingSyncCount()))

        // Marking the job done flags it for sync, and it shows in both counts.
        run(dbHelper.updateJobDone("5", "2026-12-03"))
        assertEquals(1, run(dbHelper.getSyncStatus()).myJobCount)
        assertEquals(1, run(dbHelper.getPendingSyncCount()))

        // Clearing the flag on job 5 through the DAO takes it out of both counts again.
        dbHelper.dao!!.let { dao -> run(Single.fromCallable { dao.updateJobSyncState(isSyncRequired = false, fromMaintainenceJobID = 5) }) }
        assertEquals(0, run(dbHelper.getSyncStatus()).myJobCount)
        assertEquals(0, run(dbHelper.getPendingSyncCount()))
    }

    @Test
    fun onlyOpenAndInProgressTasksAreCounted() {
        fun task(id: Int, status: Int) = TaskItem(1, "Manager", id, null, "Kitchen", "Check", status, null,
            null, null, null, true, "T$id", true, false)
        // Inserted through the DAO; statuses 1 and 2 are counted, 3 is not.
        dbHelper.dao!!.let { dao -> run(Single.fromCallable { dao.insertTasks(listOf(task(1, 1), task(2, 2), task(3, 3))) }) }
        assertEquals(2, run(dbHelper.getTasksCount()))
    }

    @Test
    fun messagesAreStoredPerConversationAndPaged() {
        // Four messages go to conversation 7 and one to conversation 8.
        run(dbHelper.insertMessages(listOf(
            message(-1, 7, "sent offline", "10:30:00.000"), message(11, 7, "first"), message(12, 7, "second"),
            message(13, 7, "third"), message(14, 8, "other")
        )))

        // By date and time: the message sent offline (a negative id) comes after the earlier ones.
        assertEquals(listOf("first", "second"), run(dbHelper.getMessagesPage(7, 1, 2)).map { it.messageText })
        // The second page of two holds the third message and the later-timed offline one, in that
        // order.
        assertEquals(listOf("third", "sent offline"), run(dbHelper.getMessagesPage(7, 2, 2)).map { it.messageText })
        // Conversation 8 sees only its own message.
        assertEquals(listOf("other"), run(dbHelper.getMessagesPage(8, 1, 2)).map { it.messageText })
    }
}
