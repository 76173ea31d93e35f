/*
 * Runs the app's job and schedule screens end to end under Robolectric, with each test starting a
 * StubServer and signing in through AppDriver before it taps through the UI. Server state is set
 * up in two ways: the post helper writes extra jobs or schedules straight to the server, and later
 * checks read the server back, for example a raiser's conversation after a Done or a reply. The
 * jobs and schedules helpers wait for each list fragment to finish loading before a test reads it.
 * The shown, row and waitShown helpers read only rows that are laid out, so the very tall screen
 * qualifier is what makes laid-out rows match adapter items. Dialogs are found as the most recent
 * one, so a test must act on a sheet before opening anything else.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.JobMediaFile
import com.welrolor.maintenance.schedule.MediaViewFragment
import com.welrolor.maintenance.schedule.MyJobsFragment
import com.welrolor.maintenance.schedule.ScheduleFragment
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.utils.AppState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * Jobs 15-23 of the project (my jobs, their photos and replies, schedules), each run from the
 * launcher against the stand-in server, then the form rules they rest on. A tall screen keeps
 * every row of a list laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h6000dp")
class JobsAndSchedulesTest {

    /**
     * Set fresh in setUp and stopped in tearDown, so no test sees another test's data; post and
     * conversationOf build their URLs from its port.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // WorkManager keeps its instance in a static field, bound to the first test's Application
        // and its (since deleted) database; each test's Application gets a fresh one, as a new
        // process would.
        val app = RuntimeEnvironment.getApplication()
        // The cast only works while the Application class implements Configuration.Provider; any
        // other Application throws ClassCastException here, before any test body runs.
        val config = (app as Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
        // The server is started after WorkManager is reset and before any activity launches, so
        // the first request the app makes already reaches this test's server.
        server = AppDriver.startServer()
    }

    @After
    fun tearDown() {
        // Stopping here frees the port and discards whatever the test wrote, so the next test
        // starts again from the seed.
        server.stop()
    }

    // ---------------------------------------------------------------- helpers

    private fun post(path: String, json: String): String =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${server.port()}/$path")
            .post(json.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }

    /** The raiser's side of their conversation with jsmith (user 1), as the server answers it. */
    private fun conversationOf(raiser: Int) =
        post("notification/GetMessages", """{"FK_SenderID":$raiser,"FK_ReceiverID":1,"IsGroupMessage":false,"PageSize":0}""")

    /**
     * Waits in two stages: first for the fragment's adapter and at least one row, then for the
     * spinner to hide, and then settles for 800 ms. Rows can be bound before loading ends, so
     * reading them after only the first wait could return a partial page.
     */
    private fun jobs(main: MainActivity): MyJobsFragment {
        var f: MyJobsFragment? = null
        AppDriver.waitUntil("jobs listed") {
            // The tag has to match the fragment's tag exactly; on a mismatch the nullable cast
            // gives null and the wait never passes.
            f = main.supportFragmentManager.findFragmentByTag("MyJobsFragmentFragment") as MyJobsFragment?
            f?.jobsAdapter != null && f!!.recyclerView_MyJobs.childCount > 0
        }
        // The !! is safe here because the first wait only passes once f has been set.
        AppDriver.waitUntil("loading done") { f!!.progress_Loading.visibility != View.VISIBLE }
        AppDriver.settle(800)
        return f!!
    }

    /**
     * Changing the bottom navigation's selected item is what puts the schedule fragment on screen;
     * without it the lookup by tag finds nothing.
     */
    private fun schedules(main: MainActivity): ScheduleFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.schedule
        var f: ScheduleFragment? = null
        AppDriver.waitUntil("schedules listed") {
            // All three conditions must hold at once. Rows alone are not enough, because the task
            // types come in separately and the add sheet's spinners need them.
            f = main.supportFragmentManager.findFragmentByTag("ScheduleFragment") as ScheduleFragment?
            f?.isResumed == true && f!!.recyclerView.childCount > 0 && f!!.getTaskTypes().isNotEmpty()
        }
        // The screen asks for the list twice (on opening and on the filter's first selection);
        // the second answer rebuilds the list.
        AppDriver.waitUntil("loading done") { f!!.progressBar.visibility != View.VISIBLE }
        // The settle lets the second list answer finish rebinding rows, so that rows read
        // afterwards are not stale views that are about to be replaced.
        AppDriver.settle(800)
        return f!!
    }

    /** The texts of [id] in the rows on screen. */
    private fun shown(list: RecyclerView, id: Int): List<String> {
        // The short settle lets pending layout run, so filter or search results are on screen
        // before the children are read.
        AppDriver.settle(50)
        // Iterates over child views rather than adapter positions, so only laid-out rows count.
        // Every row must contain a view with this id, otherwise findViewById returns null and the
        // cast throws.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * first throws NoSuchElementException when no laid-out row has the title, which fails the test
     * at that point instead of later.
     */
    private fun row(list: RecyclerView, titleId: Int, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(titleId).text.toString() == title }

    /**
     * Reads the rows again on every check without settling first, because the condition is
     * evaluated repeatedly until the list reaches the expected state.
     */
    private fun waitShown(list: RecyclerView, id: Int, what: String, check: (List<String>) -> Boolean) =
        AppDriver.waitUntil(what) { check((0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }) }

    private fun select(spinner: Spinner, position: Int) {
        // setSelection on its own only queues the change; the settle lets the spinner's selection
        // listener run and start the reload.
        spinner.setSelection(position)
        AppDriver.settle(100)
    }

    /**
     * Returns whichever dialog was created last, so it must be called right after the tap that
     * opens the sheet, before a picker or confirm dialog appears.
     */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps a date field and picks the day [days] from today in the date picker it opens. */
    private fun pickDate(field: View, days: Int) {
        // The click on the field opens a DatePickerDialog, which the next line takes as the most
        // recent dialog; the cast fails if the field opens something else.
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.add carries over month and year ends, so adding 2 days on the last day of a
        // month lands on the 2nd of the next month.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        // Calendar.MONTH and DatePickerDialog.updateDate are both zero-based, so the month is
        // passed through unchanged.
        picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        // Pressing the positive button is what sends the date to the field's listener; updateDate
        // alone does not.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(50)
    }

    /**
     * The type argument is inferred at each call site, so asking for the wrong view type throws
     * ClassCastException there.
     */
    private fun <T : View> Dialog.v(id: Int): T = findViewById(id)

    /**
     * Looks only at the most recent toast, so each expected message must be the latest one shown.
     */
    private fun toastSays(text: String) = AppDriver.waitUntil("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Reads strings through the test Application, so comparisons use the same resources as the
     * app.
     */
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    // ---------------------------------------------------------------- jobs 15-19

    /** Job 15: my jobs listed by page, filtered by status and by a day on the calendar, searched. */
    @Test
    fun myJobsListFilterSearchAndPage() {
        // Sixteen jobs are raised by user 2 and assigned to user 1, all due 60 days ahead.
        // Together with the seeded jobs that makes 21, one more than a page holds.
        for (n in 1..16) post("maintainence/saveMaintainenceJobs", """{"FK_CareHomeID":"1","MaintainenceJobID":0,
            "Title":"Extra job $n","RaisedBy":2,"SpaceOrItem":1,"Date":"${dayText(60)}","Zone":"Loft","AssignedTo":1,
            "Notes":"Check","AddedBy":1,"UpdatedBy":1,"CreatedBy":1,"IsActive":true}""")
        // A fresh sign-in after the posts, so the first page the app loads already includes the
        // extra jobs.
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        val list = f.recyclerView_MyJobs
        // Newest due date first, twenty to a page: the oldest job waits for the second page.
        assertEquals(20, list.adapter!!.itemCount)
        // All sixteen extra jobs share one due date, so their order here, last saved first, comes
        // from the server's tie order.
        assertEquals(listOf("Extra job 16", "Extra job 15"), shown(list, R.id.text_task).take(2))
        assertFalse("Garden fence panel" in shown(list, R.id.text_task))

        // Scrolling to the end of the first page fetches the next one.
        list.scrollToPosition(19)
        AppDriver.settle(100)
        // The 10-pixel smooth scroll produces a scroll event while the last row is visible, which
        // triggers the next-page fetch.
        list.smoothScrollBy(0, 10)
        AppDriver.waitUntil("second page") { list.adapter!!.itemCount == 21 }
        // Stopping the smooth scroll keeps rows from moving while the following assertions read
        // them.
        list.stopScroll()
        assertEquals("Garden fence panel", shown(list, R.id.text_task).last())

        // The status spinner is read from the fragment's view each time. Position 3 gives only
        // completed jobs and position 4 only jobs due within a day, as the waits below expect.
        select(f.view!!.findViewById(R.id.spinnerSoryBy), 3)
        waitShown(list, R.id.text_task, "completed jobs") { it == listOf("Garden fence panel") }
        select(f.view!!.findViewById(R.id.spinnerSoryBy), 4)
        waitShown(list, R.id.text_task, "jobs due within a day") { it == listOf("Leaking tap in room 12") }

        // Position 0 removes the status filter first, so the search runs over every job rather
        // than a filtered subset.
        select(f.view!!.findViewById(R.id.spinnerSoryBy), 0)
        // submit = false relies on the list filtering as the text changes, with no search
        // submitted.
        f.searchview_messages.setQuery("tap", false)
        waitShown(list, R.id.text_task, "search") { it == listOf("Leaking tap in room 12") }
        // Clearing the query brings the full list back before the date filter is tested.
        f.searchview_messages.setQuery("", false)

        // The calendar shows the month; a day with a job filters the list to that day.
        f.tvDate!!.performClick()
        val calendar = ShadowDialog.getLatestDialog()
        // Five days ahead is the day the expected job is due, so tapping that cell should leave
        // only that job.
        val due = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 5) }
        val grid = find(calendar.window!!.decorView, GridView::class.java)!!
        // Assumes the next-month control is the third child of the first child of the grid's
        // parent, that is, the calendar's header row.
        val next = ((grid.parent as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)
        // The month is advanced only when today plus five days crosses into the next month;
        // otherwise the grid already shows the right month.
        if (due[Calendar.MONTH] != Calendar.getInstance()[Calendar.MONTH]) next.performClick()
        val first = (due.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // Assumes the first cell of the grid is a Sunday. For example, a month starting on
        // Wednesday (DAY_OF_WEEK 4, SUNDAY 1) puts day 5 at 4 - 1 + 5 - 1 = 7.
        val position = first[Calendar.DAY_OF_WEEK] - Calendar.SUNDAY + due[Calendar.DAY_OF_MONTH] - 1
        // performItemClick needs a row view, so one is built from the grid's adapter for the same
        // position that is passed as the position and id.
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
        waitShown(list, R.id.text_task, "jobs on the picked day") { it == listOf("Fire door closer loose") }
        // The clear control appears only while a day filter is in effect.
        assertEquals(View.VISIBLE, f.tvClear.visibility)
        f.tvClear.performClick()
        // With the day filter cleared the list returns to its first page of 20, not to the 21 jobs
        // it held after paging.
        waitShown(list, R.id.text_task, "date filter cleared") { it.size == 20 }
    }

    /**
     * A depth-first search that tests the view itself before its children, so the first match in
     * layout order is returned, or null if there is none.
     */
    private fun <T> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) } else null

    /**
     * Builds the dd/MM/yyyy text the app shows and the server is sent. Calendar months start at 0,
     * hence the +1: day 5 of month index 2 gives 05/03 followed by the year.
     */
    private fun dayText(days: Int): String {
        val d = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        return "%02d/%02d/%d".format(d[Calendar.DAY_OF_MONTH], d[Calendar.MONTH] + 1, d[Calendar.YEAR])
    }

    /** Job 16: the add sheet makes a job that shows in the list; the edit sheet changes it. */
    @Test
    fun addAndEditJob() {
        // Checks the add sheet's title, fills the required fields, saves, and then edits the same
        // job through its row.
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        // More than one entry is needed because position 0 does not count as a raiser; the rules
        // test is still asked for a raiser until position 1 is chosen.
        AppDriver.waitUntil("raisers loaded") { (f.usersList?.size ?: 0) > 1 }
        f.fab.performClick()
        // The sheet is taken right after the tap on the add button, while it is still the newest
        // dialog.
        val add = sheet()
        assertEquals(string(R.string.add_new_job), add.v<TextView>(R.id.tv_bottomSheetAddNewJobTitle).text.toString())
        add.v<TextView>(R.id.tv_jobtype).text = "Broken window latch"
        // The raiser is chosen by finding its index in the fragment's own usersList, which is the
        // list the spinner shows.
        select(add.v(R.id.spinner_Raisedby), f.usersList!!.indexOfFirst { it.userName == "Alice Morgan" })
        add.v<TextView>(R.id.tv_descriptionofissue).text = "Latch will not close"
        // The date is two days ahead; the edit sheet is later expected to show the same
        // dayText(2).
        pickDate(add.v(R.id.tv_date), 2)
        add.v<TextView>(R.id.tv_location).text = "Room 4"
        // Saving should create the job on the server and refresh the list, which the next wait
        // checks.
        add.v<View>(R.id.btnSave).performClick()
        val list = f.recyclerView_MyJobs
        waitShown(list, R.id.text_task, "new job listed") { "Broken window latch" in it }
        // The row's subtitle joins the raiser's name and the location with a hyphen.
        assertEquals("Alice Morgan-Room 4", row(list, R.id.text_task, "Broken window latch")
            .findViewById<TextView>(R.id.text_name).text.toString())

        // The edit icon on the new row opens the same sheet in edit mode, with the saved values
        // filled in.
        row(list, R.id.text_task, "Broken window latch").findViewById<View>(R.id.img_editItem).performClick()
        val edit = sheet()
        assertEquals(string(R.string.edit_job), edit.v<TextView>(R.id.tv_bottomSheetAddNewJobTitle).text.toString())
        // The due date coming back unchanged shows the stored date uses the same format dayText
        // produces.
        assertEquals(dayText(2), edit.v<TextView>(R.id.tv_date).text.toString())
        edit.v<TextView>(R.id.tv_jobtype).text = "Window latch replaced"
        edit.v<View>(R.id.btnSave).performClick()
        // Requiring that the old title is gone shows the save updated the job instead of adding a
        // second one.
        waitShown(list, R.id.text_task, "edited job listed") { "Window latch replaced" in it && "Broken window latch" !in it }
    }

    /** Job 17: Done completes the job and the raiser gets a message saying so. */
    @Test
    fun markJobDoneMessagesRaiser() {
        // More rows than the recycled pool holds, so the relayout after the arrow's tap creates rows.
        for (n in 1..3) post("maintainence/saveMaintainenceJobs", """{"FK_CareHomeID":"1","MaintainenceJobID":0,
            "Title":"Extra job $n","RaisedBy":2,"SpaceOrItem":1,"Date":"${dayText(60)}","Zone":"Loft","AssignedTo":1,"IsActive":true}""")
        // The three extra jobs were posted before signing in, so the first list load includes
        // them.
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        val list = f.recyclerView_MyJobs
        // The arrow expands the row's actions; Done is hidden until it is tapped.
        row(list, R.id.text_task, "Leaking tap in room 12").findViewById<View>(R.id.img_awesomeright).performClick()
        AppDriver.settle(50)
        // The row is looked up again after the tap, because the relayout can bind the job to a
        // different view than the one tapped.
        val done = row(list, R.id.text_task, "Leaking tap in room 12").findViewById<View>(R.id.lldone)
        assertTrue(done.isShown)
        done.performClick()
        // The message that reaches the raiser is the job title, then " -  completed" with two
        // spaces. It is read from user 3's conversation with user 1 on the server.
        AppDriver.waitUntil("raiser told") { "Leaking tap in room 12 -  completed" in conversationOf(3) }
        // Position 3 of the status spinner shows completed jobs, so the done job turning up there
        // confirms its status changed on the server.
        select(f.view!!.findViewById(R.id.spinnerSoryBy), 3)
        waitShown(list, R.id.text_task, "job completed") { "Leaking tap in room 12" in it }
    }

    /** Job 18: a reply to the raiser with text and a photo picked from the gallery and cropped. */
    @Test
    fun replyToRaiserWithTextAndPhoto() {
        val app = RuntimeEnvironment.getApplication()
        // Granting these permissions up front lets the camera and gallery flow go on without
        // stopping at a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        val list = f.recyclerView_MyJobs
        row(list, R.id.text_task, "Boiler pressure low").findViewById<View>(R.id.img_awesomeright).performClick()
        AppDriver.settle(50)
        // Reply is one of the actions revealed by the arrow tapped above, so the row must be found
        // again after the settle.
        row(list, R.id.text_task, "Boiler pressure low").findViewById<View>(R.id.llreply).performClick()
        val reply = sheet()
        // The reply sheet is addressed to the job's raiser, whose name is shown in text_carername.
        assertEquals("Alice Morgan", reply.v<TextView>(R.id.text_carername).text.toString())
        reply.v<TextView>(R.id.text_message).text = "Topped up to 1.5 bar"

        // The image grid's add button opens a source chooser, and its Gallery button is pressed on
        // the following line.
        reply.v<View>(R.id.img_gridItemBottomSheet).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGallery).performClick()
        // Takes the gallery intent off the queue of started activities, so it can be answered by
        // receiveResult.
        val chooser = shadowOf(main).nextStartedActivity
        val photo = File(app.cacheDir, "picked.png")
        // The relative path is resolved from the test's working directory, so the seed image must
        // be reachable from there.
        File("stubs/seed-files/door.png").copyTo(photo, overwrite = true)
        // Returns the copied file's Uri as the gallery's result; the app then starts the crop
        // screen.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        var cropIntent: Intent? = null
        // Waits for the crop intent and only then takes it off the queue, so any other started
        // activity is left in place.
        AppDriver.waitUntil("crop screen") {
            val next = shadowOf(main).peekNextStartedActivity()
            if (next?.component?.className == CropImageActivity::class.java.name) cropIntent = shadowOf(main).nextStartedActivity
            cropIntent != null
        }
        // The crop screen is built from the intent the app sent and taken through its lifecycle,
        // so its options apply.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        // Taps the first Button in the crop screen's view tree, which finishes the crop and sets
        // the activity's result.
        find(crop.window.decorView, android.widget.Button::class.java)!!.performClick()
        // The crop screen's result code and intent are handed back to the main activity, just as
        // the system would deliver them.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        AppDriver.settle(50)
        // One item in the sheet's image grid shows the cropped photo was added to the reply.
        assertEquals(1, reply.v<RecyclerView>(R.id.rv_gridItemBottomSheet_Images).adapter!!.itemCount)

        reply.v<View>(R.id.btnReply).performClick()
        // The stored message is the job title, then " - ", then the typed text, in user 2's
        // conversation.
        AppDriver.waitUntil("reply stored") { "Boiler pressure low - Topped up to 1.5 bar" in conversationOf(2) }
        // Checks the raw JSON of the conversation for exactly one attached image.
        assertTrue(conversationOf(2).contains("\"imageCount\":1"))
    }

    /** Job 19: tapping a job's picture opens the media viewer with the job's photos, served by the server. */
    @Test
    fun viewJobPhotos() {
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        // The frame holding the job's picture opens the media viewer.
        row(f.recyclerView_MyJobs, R.id.text_task, "Boiler pressure low").findViewById<View>(R.id.frameLayout).performClick()
        var viewer: MediaViewFragment? = null
        AppDriver.waitUntil("media viewer") {
            // The viewer is found by the tag "dialog" and counts only once its dialog is showing.
            viewer = main.supportFragmentManager.findFragmentByTag("dialog") as MediaViewFragment?
            viewer?.dialog?.isShowing == true
        }
        // The job has one photo, so the viewer's list holds one item.
        assertEquals(1, viewer!!.view!!.findViewById<RecyclerView>(R.id.rvImages).adapter!!.itemCount)
        // The viewer loads the photo's path as it is: a URL under the media folder that the server serves.
        val url = viewer!!.requireArguments().getParcelableArrayList<JobMediaFile>("Key")!![0].filePath!!
        assertEquals(AppState.getImageBaseUrl() + "fileimages/MessageMedia/2/boiler.png", url)
        // Downloads the URL and compares it byte for byte with the seed file, which proves the
        // path resolves on the server.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertTrue(File("stubs/seed-files/boiler.png").readBytes().contentEquals(it.body!!.bytes()))
        }
    }

    // ---------------------------------------------------------------- jobs 20-23

    /** Job 20: the care home's schedules, filtered by status and searched by name. */
    @Test
    fun schedulesListFilterAndSearch() {
        val main = AppDriver.logInToMain()
        val f = schedules(main)
        // Waits for all five seeded schedules, because the first rows can appear before the
        // rebuild described in schedules.
        waitShown(f.recyclerView, R.id.TaskName, "home schedules") { it.size == 5 }
        // Compared as a set because the order of the rows is not under test here.
        assertEquals(setOf("Fire alarm test", "Water temperature check", "Legionella flush", "Gas safety inspection",
            "Replace smoke detector batteries"), shown(f.recyclerView, R.id.TaskName).toSet())
        // Position 2 of the schedule status spinner shows overdue schedules only.
        select(f.spinnerSchedulesSoryBy, 2)
        waitShown(f.recyclerView, R.id.TaskName, "overdue schedules") { it == listOf("Legionella flush") }
        select(f.spinnerSchedulesSoryBy, 0)
        waitShown(f.recyclerView, R.id.TaskName, "all again") { it.size == 5 }
        // The search text is in capitals, so a match shows that the search ignores case.
        f.searchview_messages.setQuery("FIRE", false)
        waitShown(f.recyclerView, R.id.TaskName, "search") { it == listOf("Fire alarm test") }
    }

    /** Job 21: a schedule of each frequency the form offers is added; one is then edited. */
    @Test
    fun addScheduleOfEachFrequencyAndEdit() {
        val main = AppDriver.logInToMain()
        val f = schedules(main)
        // The frequencies are read from the view model, so the loop follows whatever the form
        // offers; the next line fixes the seven expected.
        val frequencies = f.scheduleViewModel.frequencies.map { it.lookupValue }
        assertEquals(listOf("Immediate", "Daily", "Weekly", "Monthly", "Quarterly", "Bi-Annual", "Annual"), frequencies)
        frequencies.forEachIndexed { i, freq ->
            f.floatingActionButton.performClick()
            val s = sheet()
            // Spinner position 0 is not a frequency, so frequency index i sits at position i + 1;
            // for example Weekly, at index 2, is position 3.
            select(s.v(R.id.spinner_addNewTask), i + 1)
            s.v<EditText>(R.id.ed_taskname).setText("$freq check")
            s.v<EditText>(R.id.ed_location).setText("Office")
            s.v<EditText>(R.id.ed_taskdescription).setText("A $freq task")
            // Each frequency needs its own extra field: a weekday for Weekly, a day of the month
            // for Monthly, and a month and day for Annual.
            when (freq) {
                "Weekly" -> select(s.v(R.id.spinner_dayoftheweek), 3)
                "Monthly" -> s.v<EditText>(R.id.ed_dayOfEveryMonth).setText("15")
                "Annual" -> { select(s.v(R.id.spinner_monthoftheyear), 3); s.v<EditText>(R.id.ed_dayOfYear).setText("20") }
            }
            // Every frequency except Immediate needs a start date before it can be saved.
            if (freq != "Immediate") pickDate(s.v(R.id.tv_startDate), 1)
            s.v<View>(R.id.btn_BottomSheet_Save).performClick()
            // Each schedule is waited for before the next add, so the next press of the add button
            // opens a fresh sheet.
            waitShown(f.recyclerView, R.id.TaskName, "$freq schedule listed") { "$freq check" in it }
        }
        // The row's frequency label shows the frequency's name.
        assertEquals("Weekly", row(f.recyclerView, R.id.TaskName, "Weekly check").findViewById<TextView>(R.id.FrequencyDesc).text.toString())

        row(f.recyclerView, R.id.TaskName, "Monthly check").findViewById<View>(R.id.img_editSchedule).performClick()
        val edit = sheet()
        // Advances the main looper's clock by 1.1 s so that work posted with a delay up to that
        // runs before the edit sheet's fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(string(R.string.edit_schedule), edit.v<TextView>(R.id.tv_addScheduleTitle).text.toString())
        // The Monthly day comes back as "15", showing that the day saved on add is loaded into the
        // edit sheet.
        assertEquals("15", edit.v<EditText>(R.id.ed_dayOfEveryMonth).text.toString())
        edit.v<EditText>(R.id.ed_taskname).setText("Monthly meter reading")
        edit.v<View>(R.id.btn_BottomSheet_Save).performClick()
        waitShown(f.recyclerView, R.id.TaskName, "edited schedule") { "Monthly meter reading" in it && "Monthly check" !in it }
    }

    /** Job 22: Done on an overdue schedule completes it for this period. */
    @Test
    fun markScheduleDone() {
        // More rows than the recycled pool holds, so the relayout after an arrow's tap creates rows.
        for (n in 1..3) post("maintainence/saveMaintainenceSchedule", """{"FK_CarehomeID":1,"TaskName":"Extra check $n",
            "TaskType":1,"Frequency":2,"StartDate":"${dayText(400 + n)}","CreatedBy":1}""")
        val main = AppDriver.logInToMain()
        val f = schedules(main)
        // Expanding a row that was just added checks that newly created rows also show Done.
        row(f.recyclerView, R.id.TaskName, "Extra check 3").findViewById<View>(R.id.img_rightNavigation).performClick()
        AppDriver.settle(50)
        assertTrue(row(f.recyclerView, R.id.TaskName, "Extra check 3").findViewById<View>(R.id.doneSchedule).isShown)
        val overdue = row(f.recyclerView, R.id.TaskName, "Legionella flush")
        // The overdue label is compared with the app's string resource rather than a literal.
        assertEquals(string(R.string.OverDue), overdue.findViewById<TextView>(R.id.OverDueText).text.toString())
        overdue.findViewById<View>(R.id.img_rightNavigation).performClick()
        AppDriver.settle(50)
        // The row is looked up again after the arrow's relayout before Done is read.
        val done = row(f.recyclerView, R.id.TaskName, "Legionella flush").findViewById<View>(R.id.doneSchedule)
        assertTrue(done.isShown)
        done.performClick()
        AppDriver.waitUntil("schedule completed") {
            // Eight rows, five seeded plus three posted, show that the completed schedule stays in
            // the list, now with its label set to "Completed".
            f.recyclerView.childCount == 8 && row(f.recyclerView, R.id.TaskName, "Legionella flush")
                .findViewById<TextView>(R.id.OverDueText).text.toString() == "Completed"
        }
    }

    /** Job 23: delete asks first; Yes removes the schedule from the list. */
    @Test
    fun deleteSchedule() {
        val main = AppDriver.logInToMain()
        val f = schedules(main)
        row(f.recyclerView, R.id.TaskName, "Fire alarm test").findViewById<View>(R.id.img_deleteSchedule).performClick()
        // The delete icon opens a confirm dialog, which is the most recent dialog.
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(string(R.string.doYouReallyWantToDelete), ask.findViewById<TextView>(R.id.text_dialog_name).text.toString())
        ask.findViewById<View>(R.id.btnYes).performClick()
        toastSays("Schedule deleted successfully")
        // Four of the five seeded schedules remain and the deleted one is not among them.
        waitShown(f.recyclerView, R.id.TaskName, "schedule gone") { it.size == 4 && "Fire alarm test" !in it }
    }

    // ---------------------------------------------------------------- rules

    /**
     * The job sheets refuse incomplete forms, field by field; a reply needs a message and goes to
     * someone else; a completed job offers neither Done nor edit.
     */
    @Test
    fun jobSheetsAndActionsKeepTheirRules() {
        // A job that user 1 both raised and is assigned, so replying to it would mean messaging
        // oneself.
        post("maintainence/saveMaintainenceJobs", """{"FK_CareHomeID":"1","MaintainenceJobID":0,"Title":"My own job",
            "RaisedBy":1,"SpaceOrItem":1,"Date":"${dayText(3)}","Zone":"Office","AssignedTo":1,"Notes":"Mine","IsActive":true}""")
        val main = AppDriver.logInToMain()
        val f = jobs(main)
        // The raiser list has to be loaded before the add sheet is opened, or choosing position 1
        // would have nothing to select.
        AppDriver.waitUntil("raisers loaded") { (f.usersList?.size ?: 0) > 1 }
        f.fab.performClick()
        val add = sheet()
        val save = add.v<View>(R.id.btnSave)
        // Each save reports only the first missing field, in the order job type, raiser,
        // description, due date; each field is filled before the next save.
        save.performClick(); toastSays(string(R.string.enter_jobtype))
        add.v<TextView>(R.id.tv_jobtype).text = "Squeaky door"
        save.performClick(); toastSays(string(R.string.select_raisedby))
        select(add.v(R.id.spinner_Raisedby), 1)
        save.performClick(); toastSays(string(R.string.description_issues))
        add.v<TextView>(R.id.tv_descriptionofissue).text = "Hinge"
        save.performClick(); toastSays(string(R.string.enter_duedate))
        // The sheet stays open after every refused save.
        assertTrue(add.isShowing)

        // Closing the edited sheet asks before discarding.
        add.v<View>(R.id.addJobsClose).performClick()
        // Closing a sheet with entries asks first; Yes discards the sheet.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        AppDriver.settle(50)
        assertFalse(add.isShowing)

        val list = f.recyclerView_MyJobs
        row(list, R.id.text_task, "Boiler pressure low").findViewById<View>(R.id.img_awesomeright).performClick()
        AppDriver.settle(50)
        row(list, R.id.text_task, "Boiler pressure low").findViewById<View>(R.id.llreply).performClick()
        // A reply with no text is refused with a prompt to type a message.
        sheet().v<View>(R.id.btnReply).performClick()
        toastSays(string(R.string.PleaseTypeYourMessage))
        // Dismissing the reply sheet stops sheet() from returning it again.
        sheet().dismiss()

        row(list, R.id.text_task, "My own job").findViewById<View>(R.id.img_awesomeright).performClick()
        AppDriver.settle(50)
        row(list, R.id.text_task, "My own job").findViewById<View>(R.id.llreply).performClick()
        // Trying to reply on one's own job only shows a toast.
        toastSays(string(R.string.cannot_send_message_yourself))

        val completed = row(list, R.id.text_task, "Garden fence panel")
        // Completed jobs hide edit and Done outright (GONE), not only until the arrow is tapped.
        assertEquals(View.GONE, completed.findViewById<View>(R.id.img_editItem).visibility)
        assertEquals(View.GONE, completed.findViewById<View>(R.id.lldone).visibility)
    }

    /** The schedule sheet's rules: a weekday for Weekly, a real day of the month for Annual, a start date. */
    @Test
    fun scheduleFormRefusesInvalidEntries() {
        // Checks the form rules in order: the Weekly weekday, the start date, an Annual day that
        // does not exist in the chosen month, and an end date before the start.
        val main = AppDriver.logInToMain()
        val f = schedules(main)
        f.floatingActionButton.performClick()
        val s = sheet()
        s.v<EditText>(R.id.ed_taskname).setText("Gutter clean")
        s.v<EditText>(R.id.ed_taskdescription).setText("Clear leaves")
        val save = s.v<View>(R.id.btn_BottomSheet_Save)
        // Position 3 is Weekly. With no weekday chosen, the weekday is the first thing Save asks
        // for.
        select(s.v(R.id.spinner_addNewTask), 3)
        save.performClick(); toastSays("Select day of week")
        select(s.v(R.id.spinner_dayoftheweek), 2)
        save.performClick(); toastSays("Select start date")
        // Position 7 is Annual; the day 30 is refused for the month at position 2, according to
        // the toast.
        select(s.v(R.id.spinner_addNewTask), 7)
        select(s.v(R.id.spinner_monthoftheyear), 2)
        s.v<EditText>(R.id.ed_dayOfYear).setText("30")
        save.performClick(); toastSays("Day entered is not valid for the month")
        assertTrue(s.isShowing)
        // The end date is set first, three days ahead, so a start date ten days ahead falls after
        // it.
        pickDate(s.v(R.id.tv_endDate), 3)
        pickDate(s.v(R.id.tv_startDate), 10)
        toastSays(string(R.string.endDateCannotbeLessThanStart))
        // The refused start date is cleared from the field, not kept.
        assertEquals("", s.v<TextView>(R.id.tv_startDate).text.toString())
    }
}
