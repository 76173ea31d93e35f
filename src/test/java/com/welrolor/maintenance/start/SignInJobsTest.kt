/*
 * Robolectric tests drive the app from its launcher through login, forgot password, the
 * first-login password change, the two web pages, the offline download, and the upload of records
 * kept offline. They check screens, dialogs, snackbars, toasts and, through direct API calls, the
 * server's own data. Each test clears the static WorkManager and AppState state, starts its own
 * server, and records every AppCompatActivity created so that tearDown can end those still open.
 * Helpers wrap the longer UI steps and the direct API calls. Tests poll with AppDriver.waitUntil
 * for anything asynchronous instead of asserting at once.
 */
package com.welrolor.maintenance.start

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.MyJobsAdapter
import com.welrolor.maintenance.di.NetworkModule
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.OfflineMyJobsRequest
import com.welrolor.maintenance.schedule.ScheduleFragment
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.OfflineConfigurationActivity
import com.welrolor.maintenance.ui.activities.PostOfflineRecordsActivity
import com.welrolor.maintenance.ui.activities.WebViewActivity
import androidx.work.impl.WorkManagerImpl
import com.welrolor.maintenance.utils.AppState
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Jobs 1-7 (sign-in and what follows it), each run from the launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    /**
     * Reassigned when a test restarts the server mid-run, so tearDown always stops the instance
     * that is current at the end.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // WorkManager and AppState keep state in static fields, which outlive the previous test's
        // Application; each test starts with them as a freshly started app does.
        WorkManagerImpl.setDelegate(null)
        // The cached singleton is private, so it is cleared through reflection; otherwise the next
        // WorkManager lookup could return the instance bound to the previous test's Application.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        AppState.setAuthToken("")
        AppState.statusLiveData().value = false
        // A fresh server per test, stopped in tearDown, so no test sees data left by another.
        server = AppDriver.startServer()
        // Registered on this test's Application, so only activities created during this test enter
        // opened.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Opened())
    }

    @After
    fun tearDown() {
        server.stop()
        // Screens the test left open end with it, so their observers of the app's static session
        // state (AppState) don't act in the next test.
        opened.forEach { (it.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.DESTROYED }
    }

    /**
     * Holds the AppCompatActivities created and not yet destroyed. Opened adds and removes
     * entries, and tearDown reads the list.
     */
    private val opened = mutableListOf<AppCompatActivity>()

    /**
     * Inner so its callbacks can reach opened. Only creation and destruction matter; the other
     * callbacks do nothing.
     */
    private inner class Opened : Application.ActivityLifecycleCallbacks {
        // Only AppCompatActivity is kept, because tearDown casts each entry's lifecycle to
        // LifecycleRegistry.
        override fun onActivityCreated(activity: Activity, state: Bundle?) { if (activity is AppCompatActivity) opened.add(activity) }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        // Removing on destroy keeps screens the test already ended, such as one destroyed through
        // its controller, out of tearDown's loop.
        override fun onActivityDestroyed(activity: Activity) { opened.remove(activity) }
    }

    /** The device loses or regains its network, and the system tells every registered listener. */
    private fun network(online: Boolean) {
        // The app's notion of being online is changed first, and then each registered network
        // callback is told.
        AppDriver.setOnline(online)
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val net = manager.activeNetwork
        // toList copies the callbacks, so one that unregisters during its call does not change the
        // collection being walked.
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            if (online) {
                // Going online needs an active network for onAvailable and its capabilities, hence
                // the non-null assertions.
                callback.onAvailable(net!!)
                callback.onCapabilitiesChanged(net, manager.getNetworkCapabilities(net)!!)
            } else callback.onLost(net ?: ShadowNetwork.newInstance(0))
        }
        // Gives the work the callbacks start time to run before the test goes on.
        AppDriver.settle(200)
    }

    /**
     * Runs call on the io scheduler and blocks the test thread for its result, so network calls
     * stay off the main thread; an exception thrown by call is rethrown here. The Any bound
     * excludes null, which Single.fromCallable would turn into an error.
     */
    private fun <T : Any> inBackground(call: () -> T): T = Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * A module instance of the test's own, so the clients built from it are separate from the
     * app's.
     */
    private val network = NetworkModule()
    private val api = network.provideApiService(network.provideRetrofit(network.provideOkHttpClient(network.provideLoggingInterceptor())))

    /**
     * Fetches the offline-sync job list for FK_CareHomeID "1" and returns the first job with that
     * exact title; throws if data is null or no title matches.
     */
    private fun serverJob(title: String) =
        inBackground { api.getJobsOfflineSync(OfflineMyJobsRequest(FK_CareHomeID = "1")).blockingGet().data!!.first { it.title == title } }

    /** A request of the app's authorized client answered 401, as when the server drops the session. */
    private fun refusedByTheAuthorizedClient() {
        // Built from the authorized client chain, so the 401 reaches that client's handling of a
        // refused request; a wrong password is what provokes it.
        val authorized = network.provideApiService(network.provideRetrofit(
            network.provideAuthorizedOkHttpClient(network.provideLoggingInterceptor())))
        // runCatching swallows the failed call, since the refusal itself, not its result, is what
        // job 7 needs.
        inBackground { runCatching { authorized.login(LoginRequest(AppDriver.USER, "stale", "")).blockingGet() } }
    }

    /** On the My jobs tab, taps the first open row's arrow and then Done; returns the job's title. */
    private fun markFirstOpenJobDone(main: MainActivity): String {
        var list: RecyclerView? = null
        // Waits for adapter items and attached child views alike, because getChildAt only sees
        // rows already laid out; itemCount alone can be positive before layout.
        AppDriver.waitUntil("jobs listed") {
            list = main.findViewById(R.id.recyclerView_JOBS)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        // Picks the first laid-out row whose arrow is visible; if none is, first throws
        // NoSuchElementException.
        val row = (0 until list!!.childCount).map { list!!.getChildAt(it) }
            .first { it.findViewById<View>(R.id.img_awesomeright).visibility == View.VISIBLE }
        row.findViewById<View>(R.id.img_awesomeright).performClick()
        // A short settle after the arrow tap, before Done is clicked on the same row.
        AppDriver.settle(100)
        row.findViewById<View>(R.id.lldone).performClick()
        // The title is read from the row view after the taps, from the same reference that was
        // clicked.
        return row.findViewById<TextView>(R.id.text_task).text.toString()
    }

    /** On the Schedules tab, adds an Immediate schedule named [name] through the add sheet. */
    private fun addSchedule(main: MainActivity, name: String) {
        // Selecting the bottom navigation item switches to the schedules tab; the fragment is then
        // looked up by its tag.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.schedule
        var schedules: ScheduleFragment? = null
        // The add sheet's spinner needs loaded frequencies, so waiting for them keeps
        // setSelection(1) from landing on an empty spinner.
        AppDriver.waitUntil("schedules") {
            schedules = main.supportFragmentManager.findFragmentByTag("ScheduleFragment") as ScheduleFragment?
            schedules?.isResumed == true && schedules!!.scheduleViewModel.frequencies.isNotEmpty()
        }
        schedules!!.floatingActionButton.performClick()
        // The sheet opened by the floating button is the latest dialog.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<Spinner>(R.id.spinner_addNewTask).setSelection(1)
        // Lets the spinner selection take effect before the text fields are filled.
        AppDriver.settle(100)
        sheet.findViewById<EditText>(R.id.ed_taskname).setText(name)
        sheet.findViewById<EditText>(R.id.ed_location).setText("Plant room")
        sheet.findViewById<EditText>(R.id.ed_taskdescription).setText("Service the boiler")
        sheet.findViewById<View>(R.id.btn_BottomSheet_Save).performClick()
        AppDriver.settle(500)
    }

    /** As AppDriver.next, but hands back the screen's controller so the test can end it. */
    private fun <T : Activity> open(from: Activity, type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        AppDriver.waitUntil("${type.simpleName} to start") {
            // Peeks without consuming and takes the intent only when its class matches. An intent
            // for another class stays at the head of the queue and is not skipped.
            if (shadowOf(from).peekNextStartedActivity()?.component?.className == type.name) intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        // setup() creates, starts and resumes the screen from the captured intent. The controller
        // is returned so the caller can later pause, stop and destroy it.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Null when no snackbar has been added to the window.
     */
    private fun snackbar(login: LoginActivity): String? =
        login.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** Job 1: the launcher shows the login form; once logged in, launching again goes straight to main. */
    @Test
    fun job1_launcherOpensAndAStoredLoginGoesStraightToMain() {
        val login = AppDriver.launch()
        // The first launch, with nothing stored, stays open and shows the user name field.
        assertFalse(login.isFinishing)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.etUserName).visibility)
        AppDriver.submitLogin(login)
        AppDriver.next(AppDriver.next(login, OfflineConfigurationActivity::class.java), MainActivity::class.java)

        val again = AppDriver.launch()
        // With a login now stored, the launcher finishes itself and starts the main screen.
        assertTrue(again.isFinishing)
        AppDriver.next(again, MainActivity::class.java)
    }

    /** Job 2: empty fields and a wrong password are reported; the right password logs in. */
    @Test
    fun job2_logInReportsEmptyFieldsAndAWrongPassword() {
        val login = AppDriver.launch()
        AppDriver.submitLogin(login, "", "")
        assertEquals(login.getString(R.string.invalid_username),
            login.findViewById<TextInputLayout>(R.id.llUserName).error)
        // After empty fields are submitted, the login button is disabled.
        assertFalse(login.findViewById<View>(R.id.btnLogin).isEnabled)

        AppDriver.submitLogin(login, AppDriver.USER, "")
        assertEquals(login.getString(R.string.invalid_password),
            login.findViewById<TextInputLayout>(R.id.llPassword).error)

        AppDriver.submitLogin(login, AppDriver.USER, "wrong-password")
        AppDriver.waitUntil("the wrong password to be reported") { snackbar(login) != null }
        assertEquals("Invalid User Name/Password", snackbar(login))
        // A refused login starts no other screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null)

        AppDriver.submitLogin(login)
        AppDriver.next(login, OfflineConfigurationActivity::class.java)
    }

    /** Job 3: the forgot-password dialog sends the user name and shows the server's answer. */
    @Test
    fun job3_forgotPasswordShowsTheServersAnswer() {
        val login = AppDriver.launch()
        login.findViewById<EditText>(R.id.etUserName).setText("nobody")
        login.findViewById<View>(R.id.tv_forgotpassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.text_username)
        // The dialog is prefilled from the login form's user name field.
        assertEquals("nobody", name.text.toString())
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        AppDriver.waitUntil("the unknown name reported") { ShadowToast.getTextOfLatestToast() == "User name not found" }
        // An unknown name leaves the dialog open for another try.
        assertTrue(dialog.isShowing)

        name.setText(AppDriver.USER)
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        AppDriver.waitUntil("the reset sent") {
            ShadowToast.getTextOfLatestToast() == "Password reset instructions have been sent to jsmith@example.com"
        }
        // A reset that succeeds closes the dialog.
        assertFalse(dialog.isShowing)
    }

    /** Job 4: a first login asks for a new password; afterwards the new password logs in. */
    @Test
    fun job4_firstLoginSetsANewPassword() {
        val login = AppDriver.launch()
        AppDriver.submitLogin(login, "cjones", "Welcome1")
        AppDriver.waitUntil("the new-password sheet") { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etnewpassword).setText("Fresh@2024")
        sheet.findViewById<EditText>(R.id.etconfirmpassword).setText("Fresh@2024")
        sheet.findViewById<View>(R.id.btn_save).performClick()
        AppDriver.waitUntil("the password saved") {
            ShadowToast.getTextOfLatestToast() == login.getString(R.string.resetPasswordSuccess)
        }
        assertFalse(sheet.isShowing)
        // Saving the new password closes the sheet but opens no screen; the user logs in again
        // with it.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null)

        AppDriver.submitLogin(login, "cjones", "Fresh@2024")
        AppDriver.next(AppDriver.next(login, OfflineConfigurationActivity::class.java), MainActivity::class.java)
    }

    /** Job 5: "Get started" and "Learn more" open the in-app web view on their pages. */
    @Test
    fun job5_getStartedAndLearnMoreOpenTheirPages() {
        val login = AppDriver.launch()
        login.findViewById<View>(R.id.btn_getStarted).performClick()
        val started = AppDriver.next(login, WebViewActivity::class.java)
        assertEquals("Get Started", started.findViewById<TextView>(R.id.tvProfileNm).text.toString())
        assertEquals("https://vendor.example/contact/",
            shadowOf(started.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        started.findViewById<View>(R.id.ivBack).performClick()
        // The back icon finishes the web view, returning to the login form for the second link.
        assertTrue(started.isFinishing)

        login.findViewById<View>(R.id.btn_LearnMore).performClick()
        val more = AppDriver.next(login, WebViewActivity::class.java)
        assertEquals("Learn More", more.findViewById<TextView>(R.id.tvProfileNm).text.toString())
        assertEquals("https://vendor.example/about/",
            shadowOf(more.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * Job 6: after login the offline configuration screen downloads the data and leads to the
     * main screen; offline, the jobs list then comes from the store.
     */
    @Test
    fun job6_dataIsDownloadedForOfflineUse() {
        val login = AppDriver.launch()
        AppDriver.submitLogin(login)
        val offline = AppDriver.next(login, OfflineConfigurationActivity::class.java)
        // The download gets a longer wait limit than the default.
        AppDriver.waitUntil("the download to end", 30000) {
            shadowOf(offline).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        assertTrue(offline.isFinishing)

        // Offline before relaunching, so the jobs can only come from what the download stored.
        AppDriver.setOnline(false)
        val main = AppDriver.next(AppDriver.launch(), MainActivity::class.java)
        AppDriver.waitUntil("the stored jobs listed") {
            val list = main.findViewById<RecyclerView>(R.id.recyclerView_JOBS)?.adapter as MyJobsAdapter?
            list?.myJobsList?.map { it.title }?.containsAll(listOf("Boiler pressure low", "Leaking tap in room 12")) == true
        }
    }

    /** Job 6: Skip on the offline configuration screen, confirmed in its dialog, leads to the main screen. */
    @Test
    fun job6_theDownloadCanBeSkipped() {
        val login = AppDriver.launch()
        AppDriver.submitLogin(login)
        val offline = AppDriver.next(login, OfflineConfigurationActivity::class.java)
        offline.findViewById<View>(R.id.tvSkip).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnOk).performClick()
        // OK in the skip dialog finishes the configuration screen at once and closes the dialog.
        assertTrue(offline.isFinishing)
        assertFalse(dialog.isShowing)
        AppDriver.next(offline, MainActivity::class.java)
    }

    /**
     * Job 7: a job marked done and a schedule added offline that could not be uploaded wait in the
     * store; when the session then ends, the next login uploads them on the PostOfflineRecords
     * screen, which closes once the last of its steps (schedules) has ended, and goes on.
     */
    @Test
    fun job7_recordsKeptOfflineAreUploadedBeforeLoginGoesOn() {
        val first = AppDriver.launch()
        AppDriver.submitLogin(first)
        // open rather than AppDriver.next, to keep the controller that is destroyed below.
        val offline = open(first, OfflineConfigurationActivity::class.java)
        val main = AppDriver.next(offline.get(), MainActivity::class.java)
        // The system destroys the finished screen, so its observers of the download go with it.
        offline.pause().stop().destroy()
        // Offline from here, so marking the job done and adding the schedule are kept in the
        // store.
        network(false)
        val title = markFirstOpenJobDone(main)
        AppDriver.waitUntil("saved offline") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.data_saved) }
        addSchedule(main, "Boiler service")
        // Back online while the server is away: the background upload fails and the record stays.
        server.stop()
        network(true)
        AppDriver.settle(2000)
        // A new server instance for the rest of the test.
        server = AppDriver.startServer()
        refusedByTheAuthorizedClient()
        // The refused request ends the session, and the main screen opens the login screen.
        val login = AppDriver.next(main, LoginActivity::class.java)

        AppDriver.submitLogin(login)
        val post = AppDriver.next(login, PostOfflineRecordsActivity::class.java)
        AppDriver.waitUntil("the upload to end", 30000) { post.isFinishing }
        // Compared with the exact code the upload screen finishes with.
        assertEquals(101, shadowOf(post).resultCode)
        // Robolectric does not route results between screens, so the result is handed to the login
        // screen by hand; only then does login go on.
        shadowOf(login).receiveResult(post.intent, shadowOf(post).resultCode, null)
        AppDriver.next(AppDriver.next(login, OfflineConfigurationActivity::class.java), MainActivity::class.java)
        assertEquals(5, serverJob(title).statusID)
        // The schedule count is checked on the server, read through the test's own client.
        assertTrue(inBackground { api.getSchedule("1", "0").blockingGet().data.any { it.taskName == "Boiler service" } })
    }

    /**
     * Rules under log in and forgot password: offline, a login is refused with a message and
     * nothing is sent; a blank name in the forgot-password dialog is marked and sends nothing;
     * the dialog's close icon dismisses it; Skip's dialog can be closed to stay on the download.
     */
    @Test
    fun loginAndForgotPasswordRules() {
        val login = AppDriver.launch()
        // Offline only after launch, so the form shows normally. Online is restored before the
        // forgot-password steps.
        AppDriver.setOnline(false)
        AppDriver.submitLogin(login)
        AppDriver.settle()
        assertEquals("No Internet Connection", snackbar(login))
        AppDriver.setOnline(true)

        login.findViewById<View>(R.id.tv_forgotpassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Only spaces count as a blank name.
        dialog.findViewById<EditText>(R.id.text_username).setText("  ")
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        AppDriver.settle()
        assertEquals("Enter User Name", dialog.findViewById<TextInputLayout>(R.id.lltext_userName).error)
        // No toast at all shows that nothing was sent.
        assertTrue(ShadowToast.getTextOfLatestToast() == null)
        dialog.findViewById<View>(R.id.img_Dialog_close).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(login).peekNextStartedActivity() == null)

        AppDriver.submitLogin(login)
        val offline = AppDriver.next(login, OfflineConfigurationActivity::class.java)
        offline.findViewById<View>(R.id.tvSkip).performClick()
        val skip = ShadowDialog.getLatestDialog()
        // Closing the skip dialog, rather than confirming it, keeps the configuration screen open.
        skip.findViewById<View>(R.id.img_CancelChangesDialog_close).performClick()
        assertFalse(skip.isShowing)
        assertFalse(offline.isFinishing)
    }

    /**
     * Rules of the new-password sheet: a short password and a mismatch are marked on their fields,
     * a weak one is listed in an error dialog, and none of them is sent: the sheet stays open and
     * the first-login password still works.
     */
    @Test
    fun newPasswordRules() {
        val login = AppDriver.launch()
        AppDriver.submitLogin(login, "cjones", "Welcome1")
        AppDriver.waitUntil("the new-password sheet") { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        val new = sheet.findViewById<EditText>(R.id.etnewpassword)
        val confirm = sheet.findViewById<EditText>(R.id.etconfirmpassword)
        val save = sheet.findViewById<View>(R.id.btn_save)

        // Too short: marked on the new-password field.
        new.setText("Ab1!")
        save.performClick()
        assertEquals(login.getString(R.string.enter_new_password), sheet.findViewById<TextInputLayout>(R.id.llnewpassword).error)

        // Long enough but not matched: marked on the confirm field.
        new.setText("Fresh@2024")
        confirm.setText("Fresh@2025")
        save.performClick()
        assertEquals(login.getString(R.string.passwords_are_not_matched),
            sheet.findViewById<TextInputLayout>(R.id.llconfirmpassword).error)

        // All lowercase: the error dialog lists the missing character classes and leaves out the
        // one present.
        new.setText("abcdefgh")
        confirm.setText("abcdefgh")
        save.performClick()
        val errors = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(errors.isShowing)
        val listed = errors.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(listed.contains("specail") && listed.contains("uppercase") && listed.contains("digit"))
        assertFalse(listed.contains("lowercase"))
        errors.dismiss()

        // Spaces count as no uppercase letter or digit.
        new.setText("fresh pass!")
        confirm.setText("fresh pass!")
        save.performClick()
        val spaced = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Must be a new dialog, not the one dismissed above, and must again list uppercase and
        // digit.
        assertTrue(spaced !== errors && spaced.findViewById<TextView>(android.R.id.message)!!.text
            .let { it.contains("uppercase") && it.contains("digit") })

        AppDriver.settle()
        // None of the refused saves closed the sheet.
        assertTrue(sheet.isShowing)
        AppDriver.submitLogin(login, "cjones", "Welcome1")
        // The first-login password still works and opens a new sheet, so no refused attempt
        // changed it.
        AppDriver.waitUntil("the sheet again") { ShadowDialog.getLatestDialog() is BottomSheetDialog && ShadowDialog.getLatestDialog() !== sheet }
    }
}
