/*
 * Runs the app's messaging, alert, QA task and incident screens end to end under Robolectric
 * against a StubServer, signing in through AppDriver and moving from screen to screen with
 * AppDriver.next. View-tree helpers read texts, rows, chat bubbles and the first view of a type,
 * either from any view or only from views that are shown. Expected results are checked on screen,
 * and in some tests by reading the server back with serverGet, or through the ViewModel the screen
 * uses. Dialogs and toasts are taken as the most recent ones, so every helper that reads them must
 * run right after the action that raises them. Network failures are produced by turning the device
 * offline with AppDriver.setOnline or by stopping the server partway through a test.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.schedule.CreateAlertFragment
import com.welrolor.maintenance.schedule.MessagesFragment
import com.welrolor.maintenance.ui.activities.AllUserActivity
import com.welrolor.maintenance.ui.activities.LogIncidentActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.MessagesActivity
import com.welrolor.maintenance.ui.activities.NotificationsActivity
import com.welrolor.maintenance.ui.activities.TasksActivity
import com.welrolor.maintenance.ui.activities.TasksTimelineViewActivity
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import androidx.lifecycle.ViewModelProvider
import com.welrolor.maintenance.viewmodel2.IncidentsViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Jobs 24-32 (messages, alerts, QA tasks, incidents), each run from the launcher against the
 * stand-in server, then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MessagesAlertsTasksTest {

    /**
     * Replaced partway through one test after a deliberate stop; tearDown stops whichever server
     * is current at the end.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // WorkManager keeps its instance in a static field, which outlives the previous test's
        // Application; each test starts with none, as a freshly started app does.
        WorkManagerImpl.setDelegate(null)
        // The default instance is cleared through reflection because there is no public reset. The
        // field name has to match the library's, or getDeclaredField throws NoSuchFieldException.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // The server starts only after WorkManager has been reset.
        server = AppDriver.startServer()
    }

    @After
    fun tearDown() {
        // Uses the field as it is at the end, so a server restarted during the test is the one
        // that gets stopped.
        server.stop()
    }

    /** The texts of every view with [id] under [root]. */
    private fun texts(root: View, id: Int): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else if (root.id == id && root is TextView) listOf(root.text.toString()) else emptyList()

    /** The texts of the shown views with [id] under [root]. */
    private fun shown(root: View, id: Int): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { shown(root.getChildAt(it), id) }
        else if (root.id == id && root is TextView && root.isShown) listOf(root.text.toString()) else emptyList()

    /** The first view of [type] under [root]. */
    private fun <T : View> first(root: View, type: Class<T>): T? =
        if (type.isInstance(root)) type.cast(root)
        else if (root is ViewGroup) (0 until root.childCount).asSequence().mapNotNull { first(root.getChildAt(it), type) }.firstOrNull()
        else null

    /** The shown chat bubble of mine whose text is [text]. */
    private fun bubble(root: View, text: String): View? =
        if (root.id == R.id.lay_conversationRight && root.isShown &&
            root.findViewById<TextView>(R.id.tv_conversationRight).text.toString() == text) root
        else if (root is ViewGroup) (0 until root.childCount).asSequence().mapNotNull { bubble(root.getChildAt(it), text) }.firstOrNull()
        else null

    /** The row of [list] whose [id] text is [text], if shown. */
    private fun row(list: RecyclerView, id: Int, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }

    /** Taps the row of [list] whose [id] text is [text]. */
    private fun tapRow(list: RecyclerView, id: Int, text: String) = row(list, id, text)!!.performClick()

    /** Taps Yes on the confirm dialog on screen. */
    private fun confirm() {
        // Presses Yes on the most recent dialog, so it has to come right after the tap that asks
        // for confirmation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_exitDialog_yes).performClick()
        // Settling lets the request and list update that follow Yes finish before the caller
        // checks anything.
        AppDriver.settle()
    }

    /** Picks [position] in [spinner] as a user does, and lets the app react. */
    private fun pick(spinner: Spinner, position: Int) {
        // setSelection does not run the listener on its own; the settle lets the listener run and
        // the reload start.
        spinner.setSelection(position)
        AppDriver.settle()
    }

    /** What the stand-in server answers to GET [path]. */
    private fun serverGet(path: String): String =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${server.port()}/$path").build())
            .execute().use { it.body!!.string() }

    /** What the stand-in server answers to POST [path] with [json]. */
    private fun serverPost(path: String, json: String): String =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${server.port()}/$path")
            .post(json.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }

    /** Opens the QA tasks screen from the main screen's toolbar and waits for its list. */
    private fun tasksScreen(): TasksActivity {
        // Opening the tasks screen from the main screen's toolbar icon; AppDriver.next then
        // returns the TasksActivity that the tap started.
        val main = AppDriver.logInToMain()
        main.findViewById<View>(R.id.tasks_notifications).performClick()
        val tasks = AppDriver.next(main, TasksActivity::class.java)
        // Elvis binds tighter than >, so a missing adapter counts as 0 and the wait goes on.
        AppDriver.waitUntil("tasks") { tasks.findViewById<RecyclerView>(R.id.rv_Tasks).adapter?.itemCount ?: 0 > 0 }
        AppDriver.settle()
        return tasks
    }

    /** Opens the Messages tab of [main] and waits for its conversations. */
    private fun messagesTab(main: MainActivity): MessagesFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messages
        // Filled only once the fragment is found; the wait cannot end before that, so it is set by
        // the time it is returned.
        lateinit var fragment: MessagesFragment
        AppDriver.waitUntil("conversations") {
            val f = main.supportFragmentManager.findFragmentByTag("MessagesFragment") as MessagesFragment?
            if (f != null) fragment = f
            // The fragment has to exist and list at least one conversation before the tab counts
            // as loaded.
            f?.view?.findViewById<RecyclerView>(R.id.rv_allMessages)?.adapter?.itemCount ?: 0 > 0
        }
        return fragment
    }

    /** Job 24: the Messages tab lists conversations with unread counts; search narrows them by name. */
    @Test
    fun job24_conversationsListWithUnreadCountsAndSearch() {
        val main = AppDriver.logInToMain()
        val fragment = messagesTab(main)
        val root = fragment.requireView()
        AppDriver.settle()
        val names = texts(root, R.id.tv_name_messageItem)
        // The three seeded conversations in the order the tab lists them.
        assertEquals(listOf("Alice Morgan", "Bilal Patel", "Oakwood maintenance"), names)
        // Each of the three conversations has one unread message.
        assertEquals(listOf("1", "1", "1"), texts(root, R.id.tv_count_unread))

        // The lower-case query matches a capitalised name, so the search ignores case.
        root.findViewById<SearchView>(R.id.searchview_messages).setQuery("alice", false)
        AppDriver.settle()
        assertEquals(listOf("Alice Morgan"), texts(root, R.id.tv_name_messageItem))
    }

    /** Job 25: the new-message button lists the contacts (not me), search narrows them, a tap opens a chat. */
    @Test
    fun job25_pickAContactToStartAChat() {
        val main = AppDriver.logInToMain()
        val fragment = messagesTab(main)
        // The new-message button starts the contacts screen, which AppDriver.next returns.
        fragment.requireView().findViewById<View>(R.id.fab_createNew).performClick()
        val contacts = AppDriver.next(main, AllUserActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.recycler_view_AllUsers)
        AppDriver.waitUntil("contacts") { list.adapter?.itemCount ?: 0 > 0 }
        AppDriver.settle()
        val names = texts(list, R.id.text_carername)
        assertTrue(names.containsAll(listOf("Oakwood maintenance", "Alice Morgan", "Bilal Patel")))
        // The signed-in user is left out of the contacts.
        assertTrue("John Smith" !in names)

        // Runs the toolbar's search action, which opens the search view.
        contacts.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSearch, 0)
        // Types into the first EditText inside the search view, since that is where the search
        // text is entered.
        first(contacts.findViewById(R.id.materialSearchView), EditText::class.java)!!.setText("bil")
        AppDriver.settle()
        assertEquals(listOf("Bilal Patel"), texts(list, R.id.text_carername))
        tapRow(list, R.id.text_carername, "Bilal Patel")

        // The chat screen is started from the contacts screen, not from the main one.
        val chat = AppDriver.next(contacts, MessagesActivity::class.java)
        assertEquals("Bilal Patel", chat.findViewById<TextView>(R.id.tvProfileNm).text.toString())
        val conversation = chat.findViewById<RecyclerView>(R.id.rvInboxConv)
        // The contact has an earlier message in the seed, so the chat has to load the conversation
        // from the server.
        AppDriver.waitUntil("the conversation with Bilal") {
            shown(conversation, R.id.tv_conversationLeft).contains("Photo of the leak in room 12")
        }
    }

    /** Jobs 25 and 26 in new conversations: each chat opened from the contacts shows only its own messages. */
    @Test
    fun job25_newChatsFromContactsShowOnlyTheirOwnMessages() {
        // Signs in as a different user than the default, someone with no earlier messages to these
        // contacts.
        val main = AppDriver.logInToMain("dlee", "Nurse@123")
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messages
        AppDriver.waitUntil("the Messages tab") { main.supportFragmentManager.findFragmentByTag("MessagesFragment")?.isResumed == true }
        main.supportFragmentManager.findFragmentByTag("MessagesFragment")!!.requireView().findViewById<View>(R.id.fab_createNew).performClick()
        val contacts = AppDriver.next(main, AllUserActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.recycler_view_AllUsers)
        AppDriver.waitUntil("contacts") { list.adapter?.itemCount ?: 0 > 0 }
        // Opens two new chats one after the other from the same contacts screen.
        for (name in listOf("Chloe Jones", "Bilal Patel")) {
            AppDriver.settle()
            tapRow(list, R.id.text_carername, name)
            val chat = AppDriver.next(contacts, MessagesActivity::class.java)
            val conversation = chat.findViewById<RecyclerView>(R.id.rvInboxConv)
            // Allows a full second for any conversation to load before checking that it holds none
            // of this user's messages.
            AppDriver.settle(1000)
            // A new chat must not show messages from the previous one.
            assertEquals(emptyList<String>(), shown(conversation, R.id.tv_conversationRight))
            chat.findViewById<EditText>(R.id.et_sendMessage).setText("Hello $name")
            chat.findViewById<View>(R.id.img_sendMessage).performClick()
            AppDriver.waitUntil("the message to $name") { shown(conversation, R.id.tv_conversationRight).isNotEmpty() }
            assertEquals(listOf("Hello $name"), shown(conversation, R.id.tv_conversationRight))
            // Finishing the chat lets the next tap start a new chat screen, which AppDriver.next
            // then returns.
            chat.finish()
        }
    }

    /** Job 26: a conversation shows its messages; a typed message and a picked photo are sent and shown. */
    @Test
    fun job26_chatReadAndSendMessagesWithPhotos() {
        val main = AppDriver.logInToMain()
        val fragment = messagesTab(main)
        AppDriver.settle()
        tapRow(fragment.requireView().findViewById(R.id.rv_allMessages), R.id.tv_name_messageItem, "Alice Morgan")
        val chat = AppDriver.next(main, MessagesActivity::class.java)
        val conversation = chat.findViewById<RecyclerView>(R.id.rvInboxConv)
        // Both sides of the seeded conversation have to be shown: the other person's message and
        // the signed-in user's.
        AppDriver.waitUntil("Alice's messages") {
            shown(conversation, R.id.tv_conversationLeft).contains("Can you look at the boiler today?") &&
                shown(conversation, R.id.tv_conversationRight).contains("Yes, I will check it after lunch.")
        }

        chat.findViewById<EditText>(R.id.et_sendMessage).setText("Boiler pressure reset")
        chat.findViewById<View>(R.id.img_sendMessage).performClick()
        AppDriver.waitUntil("the sent message") {
            shown(conversation, R.id.tv_conversationRight).contains("Boiler pressure reset")
        }
        // The input is emptied once the message is sent.
        assertEquals("", chat.findViewById<EditText>(R.id.et_sendMessage).text.toString())

        chat.findViewById<View>(R.id.img_Messages_uploadImage).performClick()
        // The upload icon starts an activity for a result; the intent is taken here so it can be
        // answered.
        val picker = shadowOf(chat).nextStartedActivityForResult
        val photo = Uri.fromFile(File("stubs/seed-files/boiler.png").absoluteFile)
        // Registers the file's stream with the shadow ContentResolver, so the app can open the
        // returned Uri.
        shadowOf(chat.contentResolver).registerInputStream(photo, File("stubs/seed-files/boiler.png").inputStream())
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The picked photo shows in the preview strip before it is sent.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.rv_messages_images).visibility)
        chat.findViewById<EditText>(R.id.et_sendMessage).setText("Gauge photo")
        chat.findViewById<View>(R.id.img_sendMessage).performClick()
        // The bubble helper finds the signed-in user's shown bubble with this text; it has to
        // include the image view.
        AppDriver.waitUntil("the sent photo") { bubble(conversation, "Gauge photo") != null }
        assertEquals(View.VISIBLE, bubble(conversation, "Gauge photo")!!.findViewById<View>(R.id.img_conversationDisplayRight).visibility)
        // The preview strip is hidden again once the photo has been sent.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.rv_messages_images).visibility)
    }

    /** Job 27: the bell opens the alerts; one is resolved, one cleared, all marked read; the bell count goes. */
    @Test
    fun job27_alertsListResolveClearMarkAllRead() {
        val main = AppDriver.logInToMain()
        val bell = main.findViewById<TextView>(R.id.tv_notifications_UnreadCount)
        // The bell's count comes from the server; two of the seeded alerts are unread.
        AppDriver.waitUntil("the unread alerts count") { bell.visibility == View.VISIBLE && bell.text.toString() == "2" }
        main.findViewById<View>(R.id.img_notifications).performClick()
        val alerts = AppDriver.next(main, NotificationsActivity::class.java)
        val list = alerts.findViewById<RecyclerView>(R.id.rv_allNotifications)
        AppDriver.waitUntil("alerts") { list.adapter?.itemCount ?: 0 > 0 }
        AppDriver.settle()
        assertEquals(setOf("Fire alarm test due", "Legionella flush overdue", "Boiler inspection booked"),
            texts(list, R.id.tv_notificationItem_Name).toSet())

        // Resolving asks for confirmation; confirm() presses Yes.
        row(list, R.id.tv_notificationItem_Name, "Fire alarm test due")!!.findViewById<View>(R.id.img_resolveNotification).performClick()
        confirm()
        // A resolved alert stays in the list and shows its resolved card.
        assertEquals(View.VISIBLE, row(list, R.id.tv_notificationItem_Name, "Fire alarm test due")!!
            .findViewById<View>(R.id.card_notificationItem_resolved).visibility)
        // Clearing also asks first, and afterwards the alert leaves the list.
        row(list, R.id.tv_notificationItem_Name, "Boiler inspection booked")!!.findViewById<View>(R.id.img_clearNotification).performClick()
        confirm()
        AppDriver.waitUntil("the cleared alert to go") { "Boiler inspection booked" !in texts(list, R.id.tv_notificationItem_Name) }

        // Mark all read asks for confirmation too, then reports success with a toast.
        alerts.findViewById<View>(R.id.fabMarkAll).performClick()
        confirm()
        AppDriver.waitUntil("mark all read") { ShadowToast.getTextOfLatestToast() == alerts.getString(R.string.alertMarkAllSuccessfully) }
        AppDriver.settle()
        // The reloaded list comes from the server: the cleared alert is gone, the resolved one stays resolved.
        assertEquals(setOf("Fire alarm test due", "Legionella flush overdue"), texts(list, R.id.tv_notificationItem_Name).toSet())
        assertEquals(View.VISIBLE, row(list, R.id.tv_notificationItem_Name, "Fire alarm test due")!!
            .findViewById<View>(R.id.card_notificationItem_resolved).visibility)

        // Going back finishes the alerts screen with a result code.
        alerts.findViewById<View>(R.id.llBack).performClick()
        // receiveResult matches this request with an intent that filter-equals the one the main
        // screen started, and passes on the alerts screen's result code so the main screen
        // refreshes the bell.
        shadowOf(main).receiveResult(Intent(main, NotificationsActivity::class.java), shadowOf(alerts).resultCode, null)
        AppDriver.waitUntil("the bell count to go") { bell.visibility == View.GONE }
    }

    /** Job 28: a manual alert is sent to a group, then to a named member of staff. */
    @Test
    fun job28_sendAManualAlertToAGroupOrToStaff() {
        val main = AppDriver.logInToMain()
        main.findViewById<View>(R.id.img_notifications).performClick()
        val alerts = AppDriver.next(main, NotificationsActivity::class.java)
        AppDriver.settle()

        // Opens the create-alert sheet, picks group or individual mode, fills the recipient, title
        // and notes, and sends. It then waits both for the success toast and for the sheet to
        // close.
        fun send(group: Boolean, to: String, title: String) {
            alerts.findViewById<View>(R.id.fabAdd).performClick()
            AppDriver.settle()
            // single() requires exactly one create-alert sheet, so an earlier one left open would
            // throw.
            val sheet = alerts.supportFragmentManager.fragments.filterIsInstance<CreateAlertFragment>().single().requireView()
            sheet.findViewById<RadioButton>(if (group) R.id.radio_group else R.id.radio_individual).performClick()
            // The group name goes in an AutoCompleteTextView; staff names go in a
            // MultiAutoCompleteTextView.
            if (group) sheet.findViewById<AutoCompleteTextView>(R.id.tvGroup).setText(to)
            else sheet.findViewById<MultiAutoCompleteTextView>(R.id.tvStaffName).setText(to)
            sheet.findViewById<EditText>(R.id.tvTitle).setText(title)
            sheet.findViewById<EditText>(R.id.etadditionalnotes).setText("Please keep the area clear.")
            sheet.findViewById<View>(R.id.btnSendAlert).performClick()
            AppDriver.waitUntil("the alert to be sent") {
                ShadowToast.getTextOfLatestToast() == alerts.getString(R.string.alertCreatedSuccessfully) &&
                    alerts.supportFragmentManager.fragments.none { it is CreateAlertFragment }
            }
            // Clearing toasts keeps the next call's wait from passing on this call's toast.
            ShadowToast.reset()
        }
        send(true, "Oakwood maintenance", "Fire door wedged open")
        // The name ends with ", " the way the MultiAutoCompleteTextView tokenizer leaves it after
        // a pick.
        send(false, "Alice Morgan, ", "Water off at noon")
        // A single name typed without the tokenizer's trailing comma still reaches that person.
        send(false, "Bilal Patel", "Lift out of service")

        // Alice (in the group) has the group's alert and her own; Bilal has the group's and his own.
        val alice = serverGet("notification/getNotificationAlert/2/1")
        val bilal = serverGet("notification/getNotificationAlert/3/1")
        // User 2 has the group alert and the first direct alert, but not the alert meant for user
        // 3.
        assertTrue(alice.contains("Fire door wedged open") && alice.contains("Water off at noon") && !alice.contains("Lift out"))
        assertTrue(bilal.contains("Fire door wedged open") && !bilal.contains("Water off at noon") && bilal.contains("Lift out"))
    }

    /** Job 29: the tasks icon lists my open QA tasks; status and date filters and search narrow them. */
    @Test
    fun job29_tasksListWithDateAndStatusFiltersAndSearch() {
        val tasks = tasksScreen()
        val list = tasks.findViewById<RecyclerView>(R.id.rv_Tasks)
        // The three seeded tasks are all listed when the screen opens.
        assertEquals(listOf("QA-0001", "IC-0002", "QA-0003"), texts(list, R.id.task_id))

        // Position 2 of the status filter keeps only open tasks.
        pick(tasks.findViewById(R.id.taskStatusFilter), 2) // Open
        AppDriver.waitUntil("open tasks") { texts(list, R.id.task_id) == listOf("QA-0001") }

        // Combined with the open filter, Today matches nothing, so the empty message shows.
        pick(tasks.findViewById(R.id.taskDayFilter), 1) // Today
        AppDriver.waitUntil("no task today") { tasks.findViewById<View>(R.id.tv_notasksMessage).visibility == View.VISIBLE }

        // The day filter is reset before the status, so the search below runs over every status
        // and date.
        pick(tasks.findViewById(R.id.taskDayFilter), 0)
        pick(tasks.findViewById(R.id.taskStatusFilter), 1) // All
        tasks.findViewById<SearchView>(R.id.searchview_tasks).setQuery("sluice", false)
        AppDriver.waitUntil("the search") {
            // The list has to be visible again, since it was hidden while the empty message
            // showed.
            list.visibility == View.VISIBLE && texts(list, R.id.task_id) == listOf("IC-0002")
        }
    }

    /** Job 30: a task's status and notes are changed in the edit sheet and the list shows them. */
    @Test
    fun job30_updateATasksStatusAndNotes() {
        val tasks = tasksScreen()
        val list = tasks.findViewById<RecyclerView>(R.id.rv_Tasks)
        // The edit icon opens the task sheet, which the next line takes as the most recent dialog.
        row(list, R.id.task_id, "QA-0001")!!.findViewById<View>(R.id.task_edit).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet shows the task's environment as loaded from the server.
        assertEquals("Environment audit", sheet.findViewById<TextView>(R.id.task_environment).text.toString())
        // Position 1 of the sheet's status spinner is In Progress.
        pick(sheet.findViewById(R.id.task_status_spinner), 1) // In Progress
        sheet.findViewById<EditText>(R.id.et_task_notes).setText("Paint ordered")
        sheet.findViewById<View>(R.id.bt_task_save).performClick()
        // Saving shows "Task Updated" and closes the sheet.
        AppDriver.waitUntil("the update") { ShadowToast.getTextOfLatestToast() == "Task Updated" && !sheet.isShowing }
        // The list reloads from the server; the row then shows the in-progress marker.
        AppDriver.waitUntil("the reloaded task") {
            row(list, R.id.task_id, "QA-0001")?.findViewById<View>(R.id.task_status_in_progress)?.visibility == View.VISIBLE
        }
        // The row's notes contain the new text.
        assertTrue(row(list, R.id.task_id, "QA-0001")!!.findViewById<TextView>(R.id.task_notes).text.contains("Paint ordered"))
    }

    /** Job 31: a task's timeline button shows the task, when it was raised, and its dated history. */
    @Test
    fun job31_aTasksTimeline() {
        val tasks = tasksScreen()
        val list = tasks.findViewById<RecyclerView>(R.id.rv_Tasks)
        // The timeline button of the task's row starts the timeline screen.
        row(list, R.id.task_id, "IC-0002")!!.findViewById<View>(R.id.task_timeline).performClick()
        val timeline = AppDriver.next(tasks, TasksTimelineViewActivity::class.java)
        val history = timeline.findViewById<RecyclerView>(R.id.rv_tasksTimeline)
        AppDriver.waitUntil("the timeline") { history.adapter?.itemCount ?: 0 > 0 }
        AppDriver.settle()
        // The header shows the task's id and place.
        assertEquals("IC-0002", timeline.findViewById<TextView>(R.id.taskID).text.toString())
        assertEquals("Sluice room", timeline.findViewById<TextView>(R.id.tv_task_Place).text.toString())
        // The history entries are listed in date order.
        assertEquals(listOf("Found during infection-control audit", "Parts ordered"), texts(history, R.id.tv_tasks_action_notes))
        // Raised on and each entry's time, as the seed dates them (days from today).
        val day = { n: Long -> LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) }
        // The raised-on time shows midnight, so the seed stores only a date.
        assertEquals("${day(-6)} 00:00", timeline.findViewById<TextView>(R.id.tv_task_RaisedOn).text.toString())
        assertEquals(listOf("${day(-6)} 09:00", "${day(-3)} 13:00"), texts(history, R.id.tv_completed_action_Time))
    }

    /** A search and a saved task keep the custom date range; a failed save keeps its sheet; a deleted task's sheet opens. */
    @Test
    fun taskFiltersHoldThroughSearchAndSavesAndEveryTaskOpensItsSheet() {
        // Status 5 is posted for task 3 before the screen opens; later the Deleted filter
        // (position 5) lists only this task.
        serverPost("QA/updateQAAction", """{"ID":3,"Status":5,"CreatedBy":1}""")
        val tasks = tasksScreen()
        val list = tasks.findViewById<RecyclerView>(R.id.rv_Tasks)
        // Waits for the task spinner to hide and then settles, so the list is read only after a
        // reload has finished.
        val loaded = { what: String ->
            AppDriver.waitUntil(what) { tasks.findViewById<View>(R.id.progress_tasks).visibility != View.VISIBLE }
            AppDriver.settle()
        }
        // Opens the date picker for a field and sets today plus the given number of days.
        // DatePickerDialog months start at 0, hence the -1.
        val day = { view: Int, days: Int ->
            tasks.findViewById<View>(view).performClick()
            val date = LocalDate.now().plusDays(days.toLong())
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(date.year, date.monthValue - 1, date.dayOfMonth) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Position 4 of the day filter is Custom, which makes the start and end date fields
        // available.
        pick(tasks.findViewById(R.id.taskDayFilter), 4) // Custom: the last five days
        day(R.id.cvStartDate, -5)
        day(R.id.cvEndDate, 0)
        loaded("the custom range")
        // Only one task falls within the last five days.
        assertEquals(listOf("QA-0001"), texts(list, R.id.task_id))
        row(list, R.id.task_id, "QA-0001")!!.findViewById<View>(R.id.task_edit).performClick()
        var sheet = ShadowDialog.getLatestDialog()
        // Saving without any changes still reloads the list, which must keep the custom range.
        sheet.findViewById<View>(R.id.bt_task_save).performClick()
        AppDriver.waitUntil("the update") { ShadowToast.getTextOfLatestToast() == "Task Updated" && !sheet.isShowing }
        loaded("the reload")
        assertEquals(listOf("QA-0001"), texts(list, R.id.task_id))
        // The search has to be applied within the custom range, not instead of it.
        tasks.findViewById<SearchView>(R.id.searchview_tasks).setQuery("rep", false)
        loaded("the search")
        assertEquals(listOf("QA-0001"), texts(list, R.id.task_id))

        // The next save, made offline, is not sent: its sheet stays open.
        row(list, R.id.task_id, "QA-0001")!!.findViewById<View>(R.id.task_edit).performClick()
        sheet = ShadowDialog.getLatestDialog()
        // Going offline just before Save makes the save fail without a response.
        AppDriver.setOnline(false)
        sheet.findViewById<View>(R.id.bt_task_save).performClick()
        AppDriver.settle()
        // A failed save leaves its sheet open.
        assertTrue(sheet.isShowing)
        AppDriver.setOnline(true)
        // The sheet is dismissed by hand so that later dialog lookups do not find it.
        sheet.dismiss()

        pick(tasks.findViewById(R.id.taskDayFilter), 0)
        // Position 5 of the status filter shows deleted tasks.
        pick(tasks.findViewById(R.id.taskStatusFilter), 5) // Deleted
        loaded("the deleted tasks")
        assertEquals(listOf("QA-0003"), texts(list, R.id.task_id))
        row(list, R.id.task_id, "QA-0003")!!.findViewById<View>(R.id.task_edit).performClick()
        AppDriver.settle()
        // Even a deleted task opens its sheet with its details filled in.
        assertEquals("Laundry", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.task_environment).text.toString())
    }

    /** Opens Log Incident from the drawer and waits for its lookups. */
    private fun incidentForm(): Pair<LogIncidentActivity, View> {
        val main = AppDriver.logInToMain()
        // The incident form is opened through the navigation drawer's menu item.
        main.findViewById<NavigationView>(R.id.nav_view_left).menu.performIdentifierAction(R.id.menu_incidents, 0)
        val log = AppDriver.next(main, LogIncidentActivity::class.java)
        val form = log.supportFragmentManager.findFragmentById(R.id.frameLogIncident)!!.requireView()
        // More than one entry in the location spinner means the lookups have arrived, since
        // position 0 is not a location.
        AppDriver.waitUntil("incident lookups") { form.findViewById<Spinner>(R.id.spinnerLocation).adapter?.count ?: 0 > 1 }
        return log to form
    }

    /** Checks the radio button labelled [label] in the group [id] of [form]. */
    private fun choose(form: View, id: Int, label: String) {
        // first throws when no radio button carries the label.
        val group = form.findViewById<RadioGroup>(id)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text.toString() == label }.performClick()
    }

    /** Fills the incident's required fields, today at 10:15, with no witness and no escalation. */
    private fun fillIncident(form: View) {
        form.findViewById<View>(R.id.tvSelectDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        // Positions 11 and 4 give 10:15, as the helper's doc says.
        pick(form.findViewById(R.id.spinner_hours), 11)
        pick(form.findViewById(R.id.spinner_minutes), 4)
        choose(form, R.id.rbPoliceNotified, "No")
        // Each spinner is set by position; the trailing comments give the label each position
        // stands for.
        pick(form.findViewById(R.id.spinnerLocation), 2) // Bathroom
        pick(form.findViewById(R.id.spinnerNature), 1) // Accident
        pick(form.findViewById(R.id.spinnerType), 2) // Slip or trip
        choose(form, R.id.rgWitness, "No")
        form.findViewById<EditText>(R.id.et_describefacturalterms).setText("Resident slipped on a wet floor.")
        pick(form.findViewById(R.id.spinnerMedicalTreatment), 2) // No
        form.findViewById<EditText>(R.id.et_immediateActionToken).setText("Floor dried, sign put out.")
        // Escalation is set to No here; the publish test switches it to Yes later.
        choose(form, R.id.rgEscalateManager, "No")
    }

    /** Job 32: an incident with a resident, a contact, a witness and escalation to a manager is published. */
    @Test
    fun job32_logAnIncidentWithResidentsContactsWitnessesAndEscalation() {
        val (log, form) = incidentForm()
        fillIncident(form)

        // Add Resident opens a dialog; once it is saved, the resident details section appears.
        form.findViewById<View>(R.id.btnAddResident).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        pick(dialog.findViewById(R.id.spnResidentName), 1)
        pick(dialog.findViewById(R.id.spnEscalate), 1)
        dialog.findViewById<EditText>(R.id.etEscalateFamily).setText("Daughter, Sarah Hill")
        dialog.findViewById<View>(R.id.btnResidentSave).performClick()
        AppDriver.settle()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.llResidentDetails).visibility)

        // Contacts and witnesses use the same dialog layout with the same field ids.
        form.findViewById<View>(R.id.btnAddContact).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContactFullName).setText("Dr Mary Shaw")
        dialog.findViewById<EditText>(R.id.etContactNumber).setText("01632 960111")
        dialog.findViewById<View>(R.id.btnContactSave).performClick()
        AppDriver.settle()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.llContactDetails).visibility)

        // Yes shows the Add Witness button.
        choose(form, R.id.rgWitness, "Yes")
        form.findViewById<View>(R.id.btnAddWitnessContact).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContactFullName).setText("Bilal Patel")
        dialog.findViewById<View>(R.id.btnContactSave).performClick()
        AppDriver.settle()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.llWitnessContactDetails).visibility)

        choose(form, R.id.rgEscalateManager, "Yes")
        // Like the alert sheet, the manager name ends with the tokenizer's ", ".
        form.findViewById<MultiAutoCompleteTextView>(R.id.etEscalateManager).setText("Alice Morgan, ")
        // A publish tried offline sends nothing; the one after it still adds the witness to the contacts once.
        AppDriver.setOnline(false)
        // Pressed while offline, Publish sends nothing, and the publish that follows must still
        // succeed.
        form.findViewById<View>(R.id.btnPublish).performClick()
        AppDriver.setOnline(true)
        form.findViewById<View>(R.id.btnPublish).performClick()
        // A successful publish finishes the screen.
        AppDriver.waitUntil("the incident to be logged") { log.isFinishing }
        assertEquals("Incident logged successfully", ShadowToast.getTextOfLatestToast())
        // The screen finishes with RESULT_OK, so whoever opened it can tell the incident was
        // logged.
        assertEquals(Activity.RESULT_OK, shadowOf(log).resultCode)
        // The ViewModel ends up holding the one contact added with Add Contact and nothing more.
        assertEquals(listOf("Dr Mary Shaw"), ViewModelProvider(log).get(IncidentsViewModel::class.java).contacts.map { it.fullName })
    }

    /** An incident is refused without its date, or with a witness named Yes but none added; then it is kept as a draft. */
    @Test
    fun incidentRulesAndSaveAsDraft() {
        val (log, form) = incidentForm()
        // With nothing filled in, the first rule broken is the missing date.
        form.findViewById<View>(R.id.btnSaveAsDraft).performClick()
        assertEquals(log.getString(R.string.tvDateOfPerson), ShadowToast.getTextOfLatestToast())
        fillIncident(form)
        choose(form, R.id.rgWitness, "Yes")
        // Witness set to Yes with no witness added is refused, and the screen stays open.
        form.findViewById<View>(R.id.btnSaveAsDraft).performClick()
        assertEquals(log.getString(R.string.addwitnescontact), ShadowToast.getTextOfLatestToast())
        assertTrue(!log.isFinishing)

        choose(form, R.id.rgWitness, "No")
        // With the witness set to No, the draft saves and the screen finishes.
        form.findViewById<View>(R.id.btnSaveAsDraft).performClick()
        AppDriver.waitUntil("the draft to be saved") { log.isFinishing }
        assertEquals("Incident saved as draft", ShadowToast.getTextOfLatestToast())
    }

    /** A chat refuses an empty message; a manual alert needs a mode, then a title; a custom task range can't end before it starts. */
    @Test
    fun sendingRulesForChatAlertsAndTaskDates() {
        val main = AppDriver.logInToMain()
        val fragment = messagesTab(main)
        AppDriver.settle()
        tapRow(fragment.requireView().findViewById(R.id.rv_allMessages), R.id.tv_name_messageItem, "Bilal Patel")
        val chat = AppDriver.next(main, MessagesActivity::class.java)
        // An empty message is refused with a toast, before any request is made.
        chat.findViewById<View>(R.id.img_sendMessage).performClick()
        assertEquals(chat.getString(R.string.PleaseTypeYourMessage), ShadowToast.getTextOfLatestToast())
        // A send the server never answers is reported.
        server.stop()
        chat.findViewById<EditText>(R.id.et_sendMessage).setText("Are you there?")
        chat.findViewById<View>(R.id.img_sendMessage).performClick()
        // The toast starts with the text of the OkHttp connection failure.
        AppDriver.waitUntil("the send error") { ShadowToast.getTextOfLatestToast()?.startsWith("Failed to connect") == true }
        // The server is restarted and the field reassigned, so the rest of the test and tearDown
        // use the new one.
        server = AppDriver.startServer()

        main.findViewById<View>(R.id.img_notifications).performClick()
        val alerts = AppDriver.next(main, NotificationsActivity::class.java)
        alerts.findViewById<View>(R.id.fabAdd).performClick()
        AppDriver.settle()
        val sheet = alerts.supportFragmentManager.fragments.filterIsInstance<CreateAlertFragment>().single().requireView()
        // With no mode chosen, sending asks for one first.
        sheet.findViewById<View>(R.id.btnSendAlert).performClick()
        assertEquals(alerts.getString(R.string.error_radio), ShadowToast.getTextOfLatestToast())
        sheet.findViewById<RadioButton>(R.id.radio_group).performClick()
        sheet.findViewById<AutoCompleteTextView>(R.id.tvGroup).setText("Oakwood maintenance")
        // With a mode and a recipient but no title, sending asks for the title.
        sheet.findViewById<View>(R.id.btnSendAlert).performClick()
        assertEquals(alerts.getString(R.string.error_title), ShadowToast.getTextOfLatestToast())

        main.findViewById<View>(R.id.tasks_notifications).performClick()
        val tasks = AppDriver.next(main, TasksActivity::class.java)
        AppDriver.settle()
        // Custom range, whose start and end dates are set through pickers.
        pick(tasks.findViewById(R.id.taskDayFilter), 4) // Custom
        tasks.findViewById<View>(R.id.cvStartDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 5, 10) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        // The end date is nine days before the start date.
        tasks.findViewById<View>(R.id.cvEndDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 5, 1) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        assertEquals("End date is lesser than start date", ShadowToast.getTextOfLatestToast())
        // The refused end date is cleared, not kept.
        assertEquals("", tasks.findViewById<TextView>(R.id.tvEndDate).text.toString())
    }
}
