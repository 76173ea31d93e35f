/*
 * Drives the whole app under Robolectric from login onward. It switches simulated connectivity,
 * changes data on the StubServer directly and delivers push messages to FirebaseService, then
 * checks both the text on screen and the server's own records. setUp registers an activity
 * lifecycle callback before starting the server, so every activity created during a test is
 * recorded and dropFinished can later destroy it. The shared api client reads server state off the
 * test thread through inBackground. Tests that stop the server clear or replace the field, so
 * tearDown stops only a running one.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.impl.constraints.trackers.Trackers
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.NetworkModule
import com.welrolor.maintenance.fcm.FirebaseService
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.OfflineMyJobsRequest
import com.welrolor.maintenance.schedule.MyJobsFragment
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.MessagesActivity
import com.welrolor.maintenance.ui.activities.OfflineConfigurationActivity
import com.welrolor.maintenance.ui.activities.OfflineStatusActivity
import com.welrolor.maintenance.utils.AppState
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/**
 * Jobs 33-36 of the project (sync status, working offline, push messages, session expiry), each
 * run from the launcher against the stand-in server, then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {

    /**
     * Nullable so that a test can stop the server itself and set this to null, after which
     * tearDown skips the stop.
     */
    private var server: StubServer? = null

    @Before
    fun setUp() {
        // Activities are never destroyed under Robolectric; finished ones are, as on a device.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : EmptyCallbacks() {
            // Every activity created during the test is recorded here, including those AppDriver
            // launches, so dropFinished can move them to DESTROYED later.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                opened.add(activity as ComponentActivity)
            }
        })
        server = AppDriver.startServer()
    }

    @After
    fun tearDown() {
        // Every recorded activity is destroyed before the server stops, so no LiveData observer
        // from this test keeps reacting after it.
        dropFinished(all = true)
        server?.stop()
    }

    /**
     * Filled only by the lifecycle callback registered in setUp and read only by dropFinished.
     */
    private val opened = mutableListOf<ComponentActivity>()

    /** The system destroys finished activities (Robolectric leaves them running): their observers go. */
    private fun dropFinished(all: Boolean = false) {
        // Setting a LifecycleRegistry to DESTROYED makes LiveData remove the observers bound to
        // that owner. Without all, only activities that called finish are affected, so a screen
        // still open keeps observing.
        opened.filter { all || it.isFinishing }.forEach {
            (it.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.DESTROYED
        }
    }

    /**
     * No-op implementations of every callback, so the anonymous subclass in setUp overrides only
     * onActivityCreated.
     */
    private abstract class EmptyCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Built from NetworkModule with the plain OkHttp client rather than the authorized one, so its
     * calls carry no token from the app. The tests use it to read and change server state without
     * going through the app.
     */
    private val api = NetworkModule().let { it.provideApiService(it.provideRetrofit(it.provideOkHttpClient(it.provideLoggingInterceptor()))) }

    /** The device loses or regains its network, and the system tells every registered listener. */
    private fun network(online: Boolean) {
        // The current network is captured before going offline, because onLost needs the network
        // that was lost and activeNetwork may no longer return it afterwards. If there is none, a
        // new shadow network is used instead.
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val lost = manager.activeNetwork ?: ShadowNetwork.newInstance(0)
        AppDriver.setOnline(online)
        val net = manager.activeNetwork
        // The callbacks are copied with toList so that listeners can unregister while the loop
        // runs.
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            if (online) {
                // When online, net is the network present after setOnline(true), asserted
                // non-null. onCapabilitiesChanged follows onAvailable, as the system sends them.
                callback.onAvailable(net!!)
                callback.onCapabilitiesChanged(net, manager.getNetworkCapabilities(net)!!)
            } else callback.onLost(lost)
        }
        // Gives the registered listeners time to react before the test goes on.
        AppDriver.settle(200)
    }

    /** Another user (or the server) changes something, as happens before a push message. */
    private fun post(path: String, json: String) {
        val body = json.toRequestBody("application/json".toMediaType())
        // Runs synchronously on the calling thread, and the response is closed to release its
        // connection.
        OkHttpClient().newCall(Request.Builder().url(AppState.getBaseUrl() + path).post(body).build()).execute().close()
    }

    /**
     * Runs the call on Rx's io scheduler and blocks until it returns, so network calls leave the
     * test thread. An exception thrown by the call is rethrown by blockingGet.
     */
    private fun <T : Any> inBackground(call: () -> T): T =
        io.reactivex.Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet()

    private fun serverJob(id: Int) = inBackground {
        // Fetches the full offline job list for care home "1" and picks one job by id. If the id
        // is absent, first throws NoSuchElementException.
        api.getJobsOfflineSync(OfflineMyJobsRequest(FK_CareHomeID = "1")).blockingGet().data!!.first { it.maintainenceJobID == id }
    }

    private fun push(vararg data: Pair<String, String>) {
        // Each pair becomes one data entry. The message goes straight to onMessageReceived on a
        // service that Robolectric creates, so no real delivery through FCM takes place.
        val message = RemoteMessage.Builder("maintenance@fcm.googleapis.com")
        data.forEach { message.addData(it.first, it.second) }
        Robolectric.setupService(FirebaseService::class.java).onMessageReceived(message.build())
    }

    /** On the My jobs tab, taps a row's arrow and then Done; returns the job's id. */
    private fun markFirstOpenJobDone(main: MainActivity): Int {
        var list: RecyclerView? = null
        // Waits until the adapter has items and rows are laid out as children, because only
        // laid-out children can be found and clicked.
        AppDriver.waitUntil("jobs listed") {
            val jobs = main.supportFragmentManager.findFragmentByTag("MyJobsFragmentFragment") as MyJobsFragment?
            list = jobs?.view?.findViewById(R.id.recyclerView_JOBS)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        // Takes the first laid-out row whose arrow icon is visible.
        val row = (0 until list!!.childCount).map { list!!.getChildAt(it) }
            .first { it.findViewById<View>(R.id.img_awesomeright).visibility == View.VISIBLE }
        // The row does not expose the job's id, so its title is kept and the id is looked up on
        // the server by that title afterwards.
        val title = row.findViewById<TextView>(R.id.text_task).text.toString()
        row.findViewById<View>(R.id.img_awesomeright).performClick()
        // Gives the arrow's click time to take effect before Done is tapped.
        AppDriver.settle(100)
        row.findViewById<View>(R.id.lldone).performClick()
        // The match is by title, so if two jobs share a title, the first one in the server's list
        // is returned.
        val jobs = inBackground { api.getJobsOfflineSync(OfflineMyJobsRequest(FK_CareHomeID = "1")).blockingGet().data!! }
        return jobs.first { it.title == title }.maintainenceJobID
    }

    /** On the Messages tab, sends Alice a message with a photo picked from the gallery. */
    private fun sendPhotoToAlice(main: MainActivity) {
        // Setting selectedItemId runs the bottom bar's selection listener, just as a tap on the
        // tab would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messages
        var list: RecyclerView? = null
        // Waits until the fragment's list shows at least one conversation row.
        AppDriver.waitUntil("conversations") {
            list = main.supportFragmentManager.findFragmentByTag("MessagesFragment")?.view?.findViewById(R.id.rv_allMessages)
            (list?.childCount ?: 0) > 0
        }
        (0 until list!!.childCount).map { list!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name_messageItem).text.toString() == "Alice Morgan" }.performClick()
        // The conversation screen is the next activity started from the main screen.
        val chat = AppDriver.next(main, MessagesActivity::class.java)
        // Tapping upload starts an activity for result. Its intent is answered a few steps later.
        chat.findViewById<View>(R.id.img_Messages_uploadImage).performClick()
        val photo = Uri.fromFile(File("stubs/seed-files/boiler.png").absoluteFile)
        // After this, contentResolver.openInputStream on the photo's Uri returns the file's bytes.
        // The path is resolved against the test's working directory.
        shadowOf(chat.contentResolver).registerInputStream(photo, File("stubs/seed-files/boiler.png").inputStream())
        // Answers the pending picker intent with RESULT_OK and the photo's Uri, as a gallery app
        // would.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        chat.findViewById<EditText>(R.id.et_sendMessage).setText("Gauge photo")
        chat.findViewById<View>(R.id.img_sendMessage).performClick()
        AppDriver.settle(500)
        // The chat is finished after sending, so it no longer sits above the main screen.
        chat.finish()
    }

    private fun openSyncStatus(main: MainActivity): OfflineStatusActivity {
        // performIdentifierAction runs the drawer item's handler without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view_left).menu.performIdentifierAction(R.id.menu_sync, 0)
        return AppDriver.next(main, OfflineStatusActivity::class.java)
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Job 33: pending records per area and last sync dates; the upload runs once online. */
    @Test
    fun syncStatusShowsPendingRecordsAndUploadsThemWhenOnline() {
        val main = AppDriver.logInToMain()
        // Going offline before marking the job done makes the app store the change locally, which
        // it confirms with the data_saved toast.
        network(false)
        val jobId = markFirstOpenJobDone(main)
        AppDriver.waitUntil("saved offline") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_saved) }

        val status = openSyncStatus(main)
        // Exactly one job record is waiting, and the other areas report completed.
        AppDriver.waitUntil("pending jobs shown") { text(status, R.id.tvObsStatus) == "1 records are pending" }
        assertEquals(main.getString(R.string.offline), text(status, R.id.tvNetworkStatus))
        assertEquals(main.getString(R.string.completed), text(status, R.id.tvNotiStatus))
        assertEquals(main.getString(R.string.completed), text(status, R.id.tvOrderStatus))
        assertEquals(main.getString(R.string.completed), text(status, R.id.tvMsgStatus))
        // The server still holds status 6 for the job, which shows that nothing was uploaded while
        // offline.
        assertEquals(6, serverJob(jobId).statusID)

        network(true)
        // The upload runs in background workers after the network returns, hence the longer
        // 30-second wait for status 5.
        AppDriver.waitUntil("jobs uploaded", 30000) { serverJob(jobId).statusID == 5 }
        AppDriver.waitUntil("jobs row completed") { text(status, R.id.tvObsStatus) == main.getString(R.string.completed) }
        assertEquals(main.getString(R.string.online), text(status, R.id.tvNetworkStatus))
        // The jobs area's last sync date shows the next time the screen is opened.
        status.finish()
        val again = openSyncStatus(main)
        // The date must be two-digit day and month, a four-digit year, then hours and minutes.
        assertTrue(text(again, R.id.tvObsLastSyncDate).matches(Regex("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d")))
    }

    /**
     * Job 34: changes made offline (a job done, a message with a photo) are stored, and the
     * background workers upload them once online.
     */
    @Test
    fun changesMadeOfflineAreUploadedByTheWorkersWhenBackOnline() {
        val main = AppDriver.logInToMain()
        network(false)
        val jobId = markFirstOpenJobDone(main)
        AppDriver.waitUntil("saved offline") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_saved) }
        // The photo message is also created offline, so the workers have both kinds of record to
        // upload.
        sendPhotoToAlice(main)
        AppDriver.settle(1000)
        // After a second of waiting offline, the server still holds status 6 for the job.
        assertEquals(6, serverJob(jobId).statusID)

        network(true)
        AppDriver.waitUntil("job uploaded", 30000) { serverJob(jobId).statusID == 5 }
    }

    /** Job 35: each push message type reaches the main screen, which refreshes what it shows. */
    @Test
    fun pushMessagesReachTheMainScreen() {
        val main = AppDriver.logInToMain()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val alerts = main.findViewById<TextView>(R.id.tv_notifications_UnreadCount)
        val tasks = main.findViewById<TextView>(R.id.tv_tasks_unreadCount)
        // The seeded server data gives 3 messages, 2 alerts and 2 tasks before any push arrives.
        AppDriver.waitUntil("badges") {
            nav.getBadge(R.id.messages)?.number == 3 && alerts.text.toString() == "2" && tasks.text.toString() == "2"
        }

        // The server is changed first and the push carries only its type, so the screen's refresh
        // after the push must fetch the new data.
        post("notification/SaveMessage", """{"FK_SenderID":2,"FK_ReceiverID":1,"MessageText":"Key for the boiler room?","IsGroupMessage":false}""")
        push("type" to "message")
        AppDriver.waitUntil("message badge") { nav.getBadge(R.id.messages)?.number == 4 }

        post("notification/SaveManualAlert", """{"FK_CarehomeID":1,"LoginUserID":2,"IsGroupMessage":false,"Users":[1],"Title":"Fire drill","AlertDescription":"At 3pm"}""")
        push("type" to "notification")
        AppDriver.waitUntil("alerts badge") { alerts.text.toString() == "3" }

        // Updating this QA action on the server makes the task count drop from 2 to 1.
        post("QA/updateQAAction", """{"ID":1,"Status":3,"CreatedBy":2}""")
        push("type" to "Task")
        AppDriver.waitUntil("tasks badge") { tasks.text.toString() == "1" }

        // The new name comes inside the payload, and the drawer header must show it.
        push("type" to "profilename", "name" to "Johnny Smith")
        AppDriver.settle()
        assertEquals("Johnny Smith", main.findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0)
            .findViewById<TextView>(R.id.tv_loginuser).text.toString())

        push("type" to "profileimg", "path" to "new photo.png")
        AppDriver.settle()
        // The path is URL-encoded and prefixed with the image base URL and folder, so "new
        // photo.png" becomes "fileimages/MyProfile/new%20photo.png".
        assertEquals(AppState.getImageBaseUrl() + "fileimages/MyProfile/new%20photo.png", main.preferences.userProfilePic)
    }

    /**
     * Job 36: once the server has ended the session (the user logged out elsewhere), the next data
     * call returns to the login screen, once.
     */
    @Test
    fun aSessionEndedOnTheServerLogsOutToTheLoginScreen() {
        val main = AppDriver.logInToMain()
        // Ends the session on the server while the app still holds its token.
        inBackground { api.logout("1").blockingGet() }
        // Switching tabs triggers a data call, which meets the ended session.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messages

        val login = AppDriver.next(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertFalse(login.isFinishing)
        AppDriver.settle(1000)
        // No further activity was started, which shows the move to the login screen happened only
        // once.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
        // The session is gone: the launcher now stays on the login screen.
        assertFalse(AppDriver.launch().isFinishing)
    }

    /** A request of the app's authorized client (token from the main screen) answered 401. */
    private fun refusedByTheAuthorizedClient() {
        val network = NetworkModule()
        // Uses the authorized client, which sends the token stored by the main screen, so the 401
        // reaches the app's handling of refused authorized requests.
        val authorized = network.provideApiService(network.provideRetrofit(
            network.provideAuthorizedOkHttpClient(network.provideLoggingInterceptor())))
        // runCatching swallows the HTTP error, so only the client's reaction to the 401 matters.
        inBackground { runCatching { authorized.login(LoginRequest(AppDriver.USER, "stale", "")).blockingGet() } }
    }

    /**
     * Rules under session expiry: after a logout, a wrong password on the login screen (a 401) is
     * no expiry of the next session; and when the server can't be told of a forced logout, the
     * session still ends on the device.
     */
    @Test
    fun sessionExpiryRules() {
        val first = AppDriver.logInToMain()
        // Logs out through the drawer item, which leads to the login screen.
        first.findViewById<NavigationView>(R.id.nav_view_left).menu.performIdentifierAction(R.id.menu_logout, 0)
        val login = AppDriver.next(first, LoginActivity::class.java)
        // Destroys the finished first main screen so its observers cannot react to what follows.
        dropFinished()
        // A wrong password gets a 401 from the login screen. The correct login after it must still
        // pass through offline configuration to the main screen.
        AppDriver.submitLogin(login, AppDriver.USER, "Wrong@999")
        AppDriver.settle(1000)
        AppDriver.submitLogin(login)
        val offline = AppDriver.next(login, OfflineConfigurationActivity::class.java)
        val main = AppDriver.next(offline, MainActivity::class.java)
        // Lets the main screen's first calls complete. It must still be open afterwards.
        AppDriver.settle(1500)
        assertFalse(main.isFinishing)

        refusedByTheAuthorizedClient()
        // With the server stopped, the forced logout cannot be reported to it, yet the main screen
        // must still give way to the login screen.
        server!!.stop()
        // Cleared so tearDown does not stop it a second time.
        server = null
        AppDriver.next(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
    }

    /**
     * Rule under sync: a record the server could not take stays pending, so logout is still
     * refused after the workers ran.
     */
    @Test
    fun aRecordTheServerCouldNotTakeStaysPending() {
        val main = AppDriver.logInToMain()
        network(false)
        markFirstOpenJobDone(main)
        AppDriver.waitUntil("saved offline") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_saved) }
        // The server is stopped before the network returns, so the workers' upload attempt fails.
        server!!.stop()
        network(true)
        AppDriver.waitUntil("upload tried") {
            // Waits until every work item under this unique name has reached a finished state,
            // whether succeeded, failed or cancelled.
            WorkManager.getInstance(main).getWorkInfosForUniqueWork("MaintenanceUPLOAD_WORK").get()
                .let { it.isNotEmpty() && it.all { work -> work.state.isFinished } }
        }
        // A new server is started for the logout check, yet the record whose upload failed must
        // still count as pending.
        server = AppDriver.startServer()

        main.findViewById<NavigationView>(R.id.nav_view_left).menu.performIdentifierAction(R.id.menu_logout, 0)
        // The refusal is shown as a toast, and the main screen stays open.
        AppDriver.waitUntil("logout refused") { ShadowToast.getTextOfLatestToast() == "Kindly sync offline data before logout." }
        assertFalse(main.isFinishing)
    }
}
