/*
 * Runs the account screens end to end under Robolectric. Each test logs in through AppDriver
 * against a StubServer started in setUp, then drives the main screen's drawer, bottom tabs and
 * dialogs, and checks what the app shows or what the server later answers. The private helpers
 * hold the waits every step needs: drawer and open fire a menu item and catch the activity it
 * starts, tab and row wait until a fragment or a list row exists, and toast polls the latest
 * toast. announceNetwork pairs AppDriver.setOnline with the callbacks ConnectivityManager would
 * fire, so the app's view models see offline and online changes.
 */
package com.welrolor.maintenance.start

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.welrolor.maintenance.R
import com.welrolor.maintenance.schedule.HomeFragment
import com.welrolor.maintenance.schedule.MessagesFragment
import com.welrolor.maintenance.schedule.MyJobsFragment
import com.welrolor.maintenance.schedule.ScheduleFragment
import com.welrolor.maintenance.ui.activities.ChangePasswordActivity
import com.welrolor.maintenance.ui.activities.LogIncidentActivity
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.ManageCareHomesActivity
import com.welrolor.maintenance.ui.activities.MyProfileActivty
import com.welrolor.maintenance.ui.activities.MyRotaActivity
import com.welrolor.maintenance.ui.activities.NotificationsActivity
import com.welrolor.maintenance.ui.activities.OfflineConfigurationActivity
import com.welrolor.maintenance.ui.activities.ProfessionalContactsActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Jobs 8-14 of the project (main screen, log out, care home, contacts, rota, profile, password),
 * each run from the launcher against the stand-in server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Created in setUp on the port of the app's base URL, with its seed data, and stopped in
     * tearDown, so every test starts from the same records.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // WorkManager keeps its instance in a static field, bound to the first test's Application;
        // each test's Application gets a fresh one, as a new process would.
        val app = RuntimeEnvironment.getApplication()
        // The cast needs the Application to implement Configuration.Provider, or it throws
        // ClassCastException; its configuration supplies the task executor the new WorkManagerImpl
        // runs on.
        val config = (app as Configuration.Provider).workManagerConfiguration
        // startServer runs before setDelegate because its process reset clears WorkManager's
        // delegate once per Application, so the instance set on the next line survives only
        // because it is set afterwards.
        server = AppDriver.startServer()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
    }

    @After
    fun tearDown() {
        // WorkManager's network tracker outlives the test; leave it told the device is online.
        announceNetwork(true)
        // The server stops after the network is set back online; the next test's startServer
        // retries binding while this socket is still closing.
        server.stop()
    }

    private fun drawer(main: MainActivity, item: Int) {
        // Runs the menu item's action directly without opening the drawer, so whatever
        // MainActivity's item listener does happens at once; flags 0 asks for no extra behaviour.
        main.findViewById<NavigationView>(R.id.nav_view_left).menu.performIdentifierAction(item, 0)
    }

    private fun <T : Activity> open(main: MainActivity, item: Int, type: Class<T>): T {
        // If MainActivity starts nothing, or starts another activity first, AppDriver.next keeps
        // waiting and fails at its timeout.
        drawer(main, item)
        return AppDriver.next(main, type)
    }

    private fun tab(main: MainActivity, item: Int, tag: String): Fragment {
        // Setting selectedItemId acts like a tap on the tab, and the activity's listener swaps the
        // fragment in.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        var shown: Fragment? = null
        // Waits for the fragment under [tag] to be resumed and not merely added, so the caller
        // gets the fragment that is really on screen. When a tab is selected again, this returns
        // whichever fragment now holds that tag.
        AppDriver.waitUntil("$tag shown") {
            shown = main.supportFragmentManager.findFragmentByTag(tag)
            shown?.isResumed == true
        }
        // Not null at this point: waitUntil returns only after the check has seen a resumed
        // fragment, and otherwise fails the test.
        return shown!!
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int): View {
        // RecyclerView binds rows on a later layout pass after its adapter fills, so the holder at
        // [position] is waited for before its view is returned.
        AppDriver.waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * This is the most recent dialog even if it has already been dismissed, so callers read it
     * straight after the click that opens one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun toast(expected: String) = AppDriver.waitUntil("toast '$expected'") {
        // Matches only the latest toast's exact text. An earlier toast with the same text also
        // counts, so a repeated message can pass before the new one shows.
        ShadowToast.getTextOfLatestToast() == expected
    }

    /** Tells the view models' network callbacks what the system would after [AppDriver.setOnline]. */
    private fun announceNetwork(online: Boolean) {
        // setOnline changes only what ConnectivityManager reports. The loop below calls every
        // registered callback by hand, as the system would on a real change.
        AppDriver.setOnline(online)
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // When offline there is no active network, so a new shadow network with id 0 is passed to
        // onLost.
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(0)
        // toList copies the callbacks first, so a callback that registers or unregisters while it
        // is being called does not disturb the loop.
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            if (online) {
                callback.onAvailable(network)
                // When online, onAvailable is followed by the Wi-Fi, internet and validated
                // capabilities that setOnline stored for the active network. The !! relies on
                // setOnline having stored them.
                callback.onCapabilitiesChanged(network, manager.getNetworkCapabilities(network)!!)
            } else callback.onLost(network)
        }
    }

    /**
     * Returns the alerts count text, the open tasks count text and the messages tab's badge
     * number. The badge number is 0 when the badge is missing or hidden.
     */
    private fun mainBadges(main: MainActivity): Triple<String, String, Int> {
        val alerts = main.findViewById<TextView>(R.id.tv_notifications_UnreadCount)
        val tasks = main.findViewById<TextView>(R.id.tv_tasks_unreadCount)
        val messages = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Both header counts start hidden and appear once their data arrives. After that, 500 ms
        // more of main-thread work lets queued updates land before the texts are read.
        AppDriver.waitUntil("badges") {
            alerts.visibility == View.VISIBLE && tasks.visibility == View.VISIBLE
        }
        AppDriver.settle(500)
        return Triple(alerts.text.toString(), tasks.text.toString(), messages.getBadge(R.id.messages)?.takeIf { it.isVisible }?.number ?: 0)
    }

    /** Job 8: seed counts in the badges, online marker, bottom tabs and drawer. */
    @Test
    fun mainScreenShowsCountsStateTabsAndDrawer() {
        val main = AppDriver.logInToMain()
        // jsmith in Oakwood House: alerts 1 and 2 unread, tasks 1 and 2 open, messages 3, 4 and 7 unread.
        assertEquals(Triple("2", "2", 3), mainBadges(main))
        // The drawer header shows the full name of the seeded user who logged in.
        assertEquals("John Smith", main.findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0)
            .findViewById<TextView>(R.id.tv_loginuser).text.toString())

        // Each tab is checked by the tag its fragment is added under and by its class. The My Jobs
        // tag reads MyJobsFragmentFragment as the app writes it.
        assertTrue(tab(main, R.id.schedule, "ScheduleFragment") is ScheduleFragment)
        assertTrue(tab(main, R.id.home, "HomeFragment") is HomeFragment)
        assertTrue(tab(main, R.id.messages, "MessagesFragment") is MessagesFragment)
        val jobs = tab(main, R.id.myjobs, "MyJobsFragmentFragment")
        assertTrue(jobs is MyJobsFragment)
        // Tapping My Jobs again reloads it in a new list.
        assertTrue(tab(main, R.id.myjobs, "MyJobsFragmentFragment").let { it is MyJobsFragment && it !== jobs })

        // Going offline must raise the offline-mode dialog and switch the status dot to the
        // offline background. The dialog is found by its title text because earlier dialogs may
        // still be the latest for a moment.
        announceNetwork(false)
        AppDriver.waitUntil("offline dialog") {
            dialog().findViewById<TextView>(R.id.text_dialog_name)?.text == main.getString(R.string.offline_mode)
        }
        // createdFromResId names the drawable resource the background was inflated from, which
        // tells the offline circle from the online one.
        assertEquals(R.drawable.bg_offline_circle,
            shadowOf(main.findViewById<View>(R.id.tv_OnlineStatus).background).createdFromResId)
        // The offline dialog is closed before going online, so the next latest dialog checked is
        // the online one.
        dialog().findViewById<Button>(R.id.btnOk).performClick()
        announceNetwork(true)
        AppDriver.waitUntil("online dialog") {
            dialog().findViewById<TextView>(R.id.text_dialog_name)?.text == main.getString(R.string.online_mode)
        }

        main.findViewById<View>(R.id.img_notifications).performClick()
        // nextStartedActivity takes each intent off the queue as it reads it, so the following
        // check sees the drawer item's intent and not the bell's.
        assertEquals(NotificationsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        drawer(main, R.id.menu_incidents)
        assertEquals(LogIncidentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Job 9: with an alert resolved offline and not yet synced, logout is refused. */
    @Test
    fun logoutIsRefusedWhileRecordsWaitToSync() {
        val main = AppDriver.logInToMain()
        // Going offline first means resolving the alert is kept as a local record waiting to sync,
        // not sent to the server.
        announceNetwork(false)
        main.findViewById<View>(R.id.img_notifications).performClick()
        val alerts = AppDriver.next(main, NotificationsActivity::class.java)
        // Resolves the first alert in the list and confirms in the yes/no dialog.
        row(alerts.findViewById(R.id.rv_allNotifications), 0).findViewById<View>(R.id.img_resolveNotification).performClick()
        dialog().findViewById<Button>(R.id.btn_exitDialog_yes).performClick()
        // Gives the local write time to finish before the alerts screen closes and the drawer on
        // MainActivity is used.
        AppDriver.settle(500)
        alerts.finish()

        drawer(main, R.id.menu_logout)
        toast("Kindly sync offline data before logout.")
        // With a record still pending, MainActivity stays open and only the sync toast appears.
        assertFalse(main.isFinishing)
    }

    /** Job 9, the plain path: nothing pending, logout goes back to the login screen. */
    @Test
    fun logoutReturnsToTheLoginScreen() {
        val main = AppDriver.logInToMain()
        drawer(main, R.id.menu_logout)
        // With nothing pending, logout starts LoginActivity and finishes MainActivity. The
        // password field starts empty, so nothing typed earlier carries over.
        val login = AppDriver.next(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertFalse(login.isFinishing)
        assertEquals("", text(login, R.id.etPassword))
    }

    /** Job 10: pick the other care home; the main screen reopens with that home's counts. */
    @Test
    fun switchingCareHomeReopensMainForTheChosenHome() {
        val main = AppDriver.logInToMain()
        val homes = open(main, R.id.menu_changeCareHome, ManageCareHomesActivity::class.java)
        val list = homes.findViewById<RecyclerView>(R.id.rvCareHomes)
        // Row 1 is the second seeded care home. Row 0, the home now in use, carries the selected
        // tick.
        assertEquals("Riverside Lodge", row(list, 1).findViewById<TextView>(R.id.tvCareHomeName).text.toString())
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.ivSelected).visibility)
        // Tapping a home asks for confirmation. Yes starts a new MainActivity from the care-home
        // screen, and that new activity is built here as the reopened main screen.
        row(list, 1).findViewById<View>(R.id.cvCareHome).performClick()
        dialog().findViewById<Button>(R.id.btnYes).performClick()
        val reopened = AppDriver.next(homes, MainActivity::class.java)
        // Riverside Lodge: alert 4 unread, task 4 open, no conversation.
        val badges = mainBadges(reopened)
        // Only the alert and task counts are compared; the messages badge value for the new home
        // is not checked here.
        assertEquals("1" to "1", badges.first to badges.second)
    }

    /** Job 11: the care home's contacts, another home's, and dialling one. */
    @Test
    fun professionalContactsListAndDial() {
        val main = AppDriver.logInToMain()
        val contacts = open(main, R.id.menu_professional_contacts, ProfessionalContactsActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.contacts_recycler_view)
        val homes = contacts.findViewById<Spinner>(R.id.spFeedbackFilter)
        // Contacts and care homes load separately, so the wait needs three contacts and more than
        // one spinner entry. The settle then lets the rows bind.
        AppDriver.waitUntil("contacts and care homes") { list.adapter?.itemCount == 3 && (homes.adapter?.count ?: 0) > 1 }
        AppDriver.settle()
        assertEquals("Peter Hughes", row(list, 0).findViewById<TextView>(R.id.contact_name).text.toString())
        row(list, 0).findViewById<View>(R.id.contact_button).performClick()
        // The call button starts a dial intent rather than placing a call, with the contact's
        // number in a tel: URI.
        val dial = shadowOf(contacts).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:01632 960201"), dial.data)

        // Choosing the second entry in the spinner reloads the list for that home. Two contacts
        // and a changed first name show the new data has replaced the old.
        homes.setSelection(1)
        AppDriver.waitUntil("Riverside contacts") {
            list.adapter?.itemCount == 2 &&
                list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.contact_name)?.text == "Emma Wright"
        }
    }

    /** Job 12: this week's rota with its totals, then the next week. */
    @Test
    fun myRotaByWeek() {
        val main = AppDriver.logInToMain()
        val rota = open(main, R.id.menu_my_rota, MyRotaActivity::class.java)
        // jsmith works Mon-Fri: early, early, late, early, late.
        AppDriver.waitUntil("rota") { text(rota, R.id.tvTotalHours) == "5" }
        assertEquals("40", text(rota, R.id.tvAllocated))
        val list = rota.findViewById<RecyclerView>(R.id.recyclerViewMyRota)
        assertEquals(7, list.adapter!!.itemCount)
        // Row 1 is Monday because the week starts on Sunday. Its status text starts with the shift
        // letter, a newline and the time range.
        assertTrue(row(list, 1).findViewById<TextView>(R.id.tvStatus).text.startsWith("E\n07:00 - 15:00"))

        // Builds next week's label as the screen shows it. Weeks begin on Sunday, so this moves to
        // this week's Sunday, then seven days on for the start and six more for the end; if today
        // is a Wednesday on day 10, this Sunday is day 7, the start is day 14 and the end day 20.
        val week = Calendar.getInstance().apply { firstDayOfWeek = Calendar.SUNDAY; set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) }
        week.add(Calendar.DATE, 7)
        // Locale.ENGLISH keeps the month abbreviation the same whatever the machine's default
        // locale is.
        val day = SimpleDateFormat("dd MMM", Locale.ENGLISH)
        val from = day.format(week.time)
        week.add(Calendar.DATE, 6)
        // The arrow updates the week label at once, so it is compared right away. The rows depend
        // on the server, so they are waited for.
        rota.findViewById<View>(R.id.imgRightArrow).performClick()
        assertEquals("$from - ${day.format(week.time)}", text(rota, R.id.tvSelectedWeek))
        // The published-by text includes the new week's start, which tells the new week's rows
        // from the old ones still on screen.
        AppDriver.waitUntil("next week's rota") { list.adapter?.itemCount == 7 && text(rota, R.id.tvPublishedUser).contains(from) }
    }

    /** Job 13: edit details (saved on the server); change, view and remove the photo. */
    @Test
    fun myProfileEditAndPhoto() {
        val main = AppDriver.logInToMain()
        var profile = open(main, R.id.menu_myprofile, MyProfileActivty::class.java)
        // Waits for the loaded first name, so the edits below are not overwritten when the
        // server's profile fills the fields.
        AppDriver.waitUntil("profile") { text(profile, R.id.text_firstname) == "John" }
        profile.findViewById<EditText>(R.id.text_firstname).setText("Jon")
        profile.findViewById<EditText>(R.id.text_jobTitle).setText("Estates Lead")
        profile.findViewById<View>(R.id.btn_save).performClick()
        toast("Profile updated successfully")
        // Hands the profile screen's result code back to MainActivity as its activity result,
        // which is what refreshes the drawer header name checked next.
        shadowOf(main).receiveResult(Intent(main, MyProfileActivty::class.java), shadowOf(profile).resultCode, null)
        assertEquals("Jon Smith", main.findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0)
            .findViewById<TextView>(R.id.tv_loginuser).text.toString())
        // Finishing this screen means the next open builds a new screen that reads the saved
        // values from the server.
        profile.finish()

        // Read back from the server on a fresh screen.
        profile = open(main, R.id.menu_myprofile, MyProfileActivty::class.java)
        AppDriver.waitUntil("saved profile") { text(profile, R.id.text_firstname) == "Jon" }
        assertEquals("Estates Lead", text(profile, R.id.text_jobTitle))

        // Change the photo: gallery -> crop -> upload; the server serves the cropped picture.
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opens the photo source dialog. Gallery starts a picker intent, and its result is
        // supplied below with a seed image copied into the cache folder.
        profile.findViewById<View>(R.id.tv_changeProfile).performClick()
        dialog().findViewById<View>(R.id.btnGallery).performClick()
        val photo = File(profile.cacheDir, "picked.png")
        File("stubs/seed-files/door.png").copyTo(photo, overwrite = true)
        // Answers the picker intent as a gallery would, with the copied file's URI. The app then
        // starts the crop screen.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = AppDriver.next(profile, CropImageActivity::class.java)
        (crop.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Passes the crop screen's own result back to the profile screen, which then uploads the
        // cropped file.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        toast("File uploaded successfully")
        // getActivityResult reads the cropped file's URI from the result intent. Its bytes must
        // equal what the server now serves at the picture URL stored in preferences.
        val cropped = File(CropImage.getActivityResult(shadowOf(crop).resultIntent).uri.path!!)
        val served = OkHttpClient().newCall(Request.Builder().url(profile.preferences.userProfilePic).build()).execute()
        assertTrue(cropped.readBytes().contentEquals(served.body!!.bytes()))
        val shown = profile.findViewById<ImageView>(R.id.img_myprofile)
        AppDriver.waitUntil("uploaded photo shown") {
            // The uploaded picture counts as shown once the image holds a bitmap that was not
            // inflated from the default ic_profile resource.
            shown.drawable is BitmapDrawable && shadowOf(shown.drawable).createdFromResId != R.drawable.ic_profile
        }
        // Tapping the photo opens an enlarged view dialog, which is closed again before the photo
        // is removed.
        shown.performClick()
        assertTrue(dialog().findViewById<View>(R.id.img_profilePicDialog_pic)!!.isShown)
        dialog().findViewById<View>(R.id.img_profilePicDialog_close).performClick()

        // Remove it: the server confirms, and the screen shows the default picture.
        profile.findViewById<View>(R.id.img_removeProfilePic).performClick()
        // After Yes, the server deletes the picture. The stored URL becomes empty and the image
        // falls back to ic_profile.
        dialog().findViewById<Button>(R.id.btnYes).performClick()
        toast(profile.getString(R.string.profilePic_deleted_successfully))
        assertEquals("", profile.preferences.userProfilePic)
        assertEquals(R.drawable.ic_profile, shadowOf(shown.drawable).createdFromResId)
    }

    /** Job 14: change the password, log out, and log in with the new one. */
    @Test
    fun changedPasswordWorksAtTheNextLogin() {
        val main = AppDriver.logInToMain()
        val change = open(main, R.id.menu_changepassword, ChangePasswordActivity::class.java)
        // The current password is AppDriver's seeded one. The new one has upper and lower case, a
        // digit and a symbol, so it passes the screen's rules.
        change.findViewById<EditText>(R.id.etOldPassword).setText(AppDriver.PASSWORD)
        change.findViewById<EditText>(R.id.etnewpassword).setText("Fresh#2024")
        change.findViewById<EditText>(R.id.etconfirmpassword).setText("Fresh#2024")
        change.findViewById<View>(R.id.btn_save).performClick()
        toast("Password changed successfully")

        // Logging out and back in with the new password reaches the offline download screen, which
        // shows the server stored the change.
        drawer(main, R.id.menu_logout)
        val login = AppDriver.next(main, LoginActivity::class.java)
        AppDriver.submitLogin(login, AppDriver.USER, "Fresh#2024")
        AppDriver.next(login, OfflineConfigurationActivity::class.java)
    }

    /** Rules of the password screen: mismatch and weak passwords stop at the screen, a wrong current one at the server. */
    @Test
    fun passwordMismatchWeakAndWrongCurrentAreReported() {
        val main = AppDriver.logInToMain()
        val change = open(main, R.id.menu_changepassword, ChangePasswordActivity::class.java)
        val old = change.findViewById<EditText>(R.id.etOldPassword)
        val new = change.findViewById<EditText>(R.id.etnewpassword)
        val confirm = change.findViewById<EditText>(R.id.etconfirmpassword)
        val save = change.findViewById<View>(R.id.btn_save)
        // Confirmation differs from the new password, so the check stops on the screen and the
        // error shows on the confirm field's layout.
        old.setText(AppDriver.PASSWORD); new.setText("Fresh#2024"); confirm.setText("Fresh#2025")
        save.performClick()
        assertEquals(change.getString(R.string.passwords_are_not_matched),
            change.findViewById<TextInputLayout>(R.id.llconfirmpassword).error.toString())

        // The two fields match but have no uppercase letter, so an alert dialog lists the rules
        // that are not met.
        new.setText("freshpass1"); confirm.setText("freshpass1")
        save.performClick()
        // Cast to AppCompat's AlertDialog so its message view can be looked up by
        // android.R.id.message.
        val weak = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(weak.findViewById<TextView>(android.R.id.message)!!.text.contains("uppercase"))
        weak.dismiss()
        // Spaces count as no uppercase letter or digit.
        new.setText("fresh pass!"); confirm.setText("fresh pass!")
        save.performClick()
        val spaced = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The second alert is a new dialog instance, and its message names both the missing
        // uppercase letter and the missing digit.
        assertTrue(spaced !== weak && spaced.findViewById<TextView>(android.R.id.message)!!.text
            .let { it.contains("uppercase") && it.contains("digit") })
        spaced.dismiss()

        // A strong new password with the wrong current one passes the screen, and the server
        // refuses it with a toast.
        old.setText("Wrong@123"); new.setText("Fresh#2024"); confirm.setText("Fresh#2024")
        save.performClick()
        toast("Current password is incorrect")
        // Logging in again with the old password shows that the failed change left it in place.
        drawer(main, R.id.menu_logout)
        val login = AppDriver.next(main, LoginActivity::class.java)
        AppDriver.submitLogin(login, AppDriver.USER, AppDriver.PASSWORD)
        AppDriver.next(login, OfflineConfigurationActivity::class.java)
    }

    /** Rules of the profile screen: empty first name and a short mobile number are refused before sending. */
    @Test
    fun profileRefusesEmptyNameAndShortMobile() {
        val main = AppDriver.logInToMain()
        val profile = open(main, R.id.menu_myprofile, MyProfileActivty::class.java)
        AppDriver.waitUntil("profile") { text(profile, R.id.text_firstname) == "John" }
        profile.findViewById<EditText>(R.id.text_firstname).setText("")
        profile.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(profile.getString(R.string.enter_fname),
            profile.findViewById<TextInputLayout>(R.id.lltext_firstname).error.toString())
        profile.findViewById<EditText>(R.id.text_firstname).setText("Jon")
        // A ten-digit mobile number is refused as too short once the first name is valid again.
        profile.findViewById<EditText>(R.id.text_mobilenumber).setText("0770090010")
        profile.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(profile.getString(R.string.enter_mobilenum),
            profile.findViewById<TextInputLayout>(R.id.lltext_mobilenumber).error.toString())
        // After a short wait no success toast has appeared, so the refused form never completed a
        // save.
        AppDriver.settle(500)
        assertFalse(ShadowToast.showedToast("Profile updated successfully"))
        // Unsaved edits ask before leaving.
        profile.findViewById<View>(R.id.llBack).performClick()
        // Back with unsaved edits keeps the screen open and asks first; Yes then finishes it.
        assertFalse(profile.isFinishing)
        dialog().findViewById<Button>(R.id.btnYes).performClick()
        assertTrue(profile.isFinishing)
    }
}
