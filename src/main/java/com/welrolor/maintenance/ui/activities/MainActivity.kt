/*
 * Runs the app's main screen: a bottom bar with four tabs that share one fragment container, a
 * left drawer of menu actions, and toolbar badges for notifications, open tasks, connection state
 * and pending sync. onCreate first binds views through setupToolbar and setupDrawerHeader, then
 * links MainViewModel LiveData to those views, and last selects the my-jobs tab, which commits the
 * first fragment. While the activity is resumed, local broadcasts reach
 * NotificationActionReceiver, which turns them into view-model calls. Child screens opened for a
 * result report back through onActivityResult, which refreshes the header or resets unread flags.
 * Session expiry and forced logout both clear the session and restart LoginActivity in a fresh
 * task.
 */
package com.welrolor.maintenance.ui.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.MessagesSummary
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.schedule.HomeFragment
import com.welrolor.maintenance.schedule.MessagesFragment
import com.welrolor.maintenance.schedule.MyJobsFragment
import com.welrolor.maintenance.schedule.ScheduleFragment
import com.welrolor.maintenance.viewmodel2.MainViewModel
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import dagger.android.support.DaggerAppCompatActivity
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject

/**
 * Dagger fills the injected fields during super.onCreate, so viewModelFactory and preferences can
 * only be used after that call.
 */
class MainActivity : DaggerAppCompatActivity() {

    /**
     * Assigned in onCreate, before the first onResume, so the register and unregister calls in
     * onResume and onPause always have it.
     */
    lateinit var broadcastManager: LocalBroadcastManager

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    private lateinit var mainViewModel: MainViewModel
    /**
     * Nullable, but setupDrawerHeader assigns it before the drawer toggle and click listeners use
     * it, so the !! uses in this class depend on the layout having R.id.drawerLayout.
     */
    var drawerLayout: DrawerLayout? = null
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var hamburgerImage: ImageView
    private lateinit var notificationsCountView: TextView
    private lateinit var tasksCountView: TextView
    private lateinit var usernameView: TextView
    private lateinit var versionNumberView: TextView
    private lateinit var onlineStatusView : ImageView
    private lateinit var needToSyncView : ImageView

    /**
     * Shown or hidden by the progressVisibility observer; switching to any tab except my jobs also
     * hides it.
     */
    lateinit var progressMain: ProgressBar

    /**
     * Request codes pair each child screen with a branch in onActivityResult, so each value must
     * differ from the others.
     */
    var profileRequestCode = 1123
    private var syncRequestCode = 123
    private var notificationsRequestCode = 1125
    private var tasksRequestCode = 1126
    val alertsRequestCode = 1127

    /**
     * Holds the latest fragment made when the my-jobs tab is chosen; the userProfile observer
     * refreshes it only while it is attached.
     */
    var myJobsFragment: MyJobsFragment? = null

    /**
     * Keeps the last connection-status dialog so the next change can dismiss it first; it is
     * lateinit, so showStatusDialog checks isInitialized before touching it.
     */
    lateinit var exitDialog: AlertDialog

    private var userName = ""

    /**
     * A single receiver instance is registered for five actions in onResume and removed in
     * onPause, so broadcasts change state only while the screen is resumed.
     */
    private val broadcastReceiver =  NotificationActionReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Copies the stored token into AppState before the view model is created and any loading
        // starts; the session-expiry observer below relies on a non-empty token to decide whether
        // to log out.
        AppState.setAuthToken(preferences.auth)
        broadcastManager = LocalBroadcastManager.getInstance(this)

        // setupToolbar and setupDrawerHeader must run before any observer below, because they
        // assign the lateinit views the observers write to and the drawerLayout used by the
        // toggle.
        bottomNavigation = findViewById(R.id.bottom_navigation)

        setupToolbar()
        setupDrawerHeader()

        // An activity-scoped provider returns the same MainViewModel across configuration changes,
        // built by the injected factory.
        mainViewModel = ViewModelProvider(this, viewModelFactory)
                .get(MainViewModel::class.java)

        userName = StringUtils.formatName(mainViewModel.loggedInUserName())
        usernameView.text = userName

        // The drawer's version label is a fixed text set here, not read from the installed
        // package.
        versionNumberView.text = "Version 1.1.0"


        // On an expired session this logs out and then resets the flag to false so the same expiry
        // is not handled twice; the token goes first, so refusals of requests already sent don't
        // log out again.
        AppState.statusLiveData().observe(this, { isSessionExpired ->
            if (isSessionExpired) {
                if (AppState.getAuthToken().isNotEmpty()) {
                    AppState.setAuthToken(null)
                    mainViewModel.logout()
                }
                AppState.statusLiveData().value = false
            }
        })

        // The result arrives through the observers registered below; LiveData hands its latest
        // value to an observer once the activity starts, so observing after this call loses
        // nothing.
        mainViewModel.fetchDashboard()


        // Each emitted text is shown as a long toast.
        mainViewModel.toastMessage().observe(this,
                { it ->
                    Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                })

        // Only a false value gives feedback; true leaves the screen unchanged.
        mainViewModel.internetAvailable().observe(this,
                { it ->
                    if (!it) {
                        Toast.makeText(this, R.string.NoInternetConnection, Toast.LENGTH_SHORT).show()
                    }
                })

        // Any value other than VISIBLE hides the bar with GONE, so it takes no layout space.
        mainViewModel.progressVisibility().observe(this, { visibility ->
            if (visibility == Visibility.VISIBLE){
                progressMain.visibility = View.VISIBLE
            } else {
                progressMain.visibility = View.GONE
            }
        })

        // Any emission counts, whatever its value; CLEAR_TASK with NEW_TASK empties the back stack
        // so the user cannot go back to this screen after login.
        mainViewModel.sessionExpired().observe(this, {
            mainViewModel.clearSession()
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        })

        // Handled the same way as an expired session: the stored session is cleared and the login
        // screen starts a fresh task.
        mainViewModel.forcedLogout().observe(this, {
            mainViewModel.clearSession()
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        })

        // Clears both unread flags and starts both count loads before the count observers are
        // attached, so the first badge values come from a fresh load.
        mainViewModel.setNewMessage(false)
        mainViewModel.setNewNotification(false)
        mainViewModel.loadCounts()
        mainViewModel.refreshTasksCount()

        // The summary also reaches onDashboardLoaded, whose body is empty.
        mainViewModel.messagesSummary().observe(this,  {

            onDashboardLoaded(it)
            if (it != null) {
                // The badge uses the first entry of totalMessageCount; an empty list or a
                // null summary clears the badge.
                applyMessageBadge(it.totalMessageCount.firstOrNull()?.totalMessageCount ?: 0)
            } else {
                applyMessageBadge(0)
            }
        })

        // tasksCount and tasksCountResponse both drive the same tasks badge, so whichever emits
        // last sets it.
        mainViewModel.tasksCount().observe(this,  {
            applyTasksCount(it)
        })

        mainViewModel.messageCount().observe(this,  {
            if (it != null) {
                applyMessageBadge(it)
            } else {
                applyMessageBadge(0)
            }
        })

        mainViewModel.tasksCountResponse().observe(this,  {
            // Open Tasks
            if (it?.openTasksCount != null && it.openTasksCount!!.isNotEmpty()) {
                // Example: openTasksCount[0].count[0].count of 7 shows "7"; an empty inner count
                // list hides the badge.
                val count = it.openTasksCount?.get(0)?.count
                if(!count.isNullOrEmpty()) {
                    val tasksCount = count[0].count
                    applyTasksCount(tasksCount)
                } else {
                tasksCountView.visibility = View.GONE
                }
            } else {
                tasksCountView.visibility = View.GONE
            }

        })

        // Example: an alertCount of 150 shows "99+"; zero, or no messages object, hides the badge.
        mainViewModel.notificationCount().observe(this,  {
            //Unread Notifications
            if (it?.messages != null && it.messages!!.alertCount > 0) {
                applyNotificationsCount(it.messages!!.alertCount)
            } else {
                notificationsCountView.visibility = View.GONE
            }

        })

        // The role is taken from the first userDetails entry only; an empty list leaves the role
        // as it was.
        mainViewModel.userProfile().observe(this) {

            if (it != null) {

                if (it.userDetails != null) {
                    if(it.userDetails!!.userDetails!!.isNotEmpty()) {
                        AppState.setUserRole(
                            it.userDetails!!.userDetails!![0].fkRoleID!!
                        )
                    }
                }

            }


            // The jobs list is refreshed only while my jobs is the selected tab and its fragment
            // is attached, which avoids touching a detached fragment.
            if (bottomNavigation.selectedItemId == R.id.myjobs) {

                myJobsFragment?.let { myJobsFragmentNonNull ->

                    if (myJobsFragmentNonNull.isAdded) {
                        myJobsFragmentNonNull.refreshJobsAdapter()
                    }

                }
            }

        }


        // The overrides only call super; adding the toggle as a drawer listener keeps its state in
        // step with the drawer.
        drawerToggle = object : ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.navigation_drawer_open,//open drawer content description
                R.string.navigation_drawer_close //close drawer content description
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }
        }

        drawerLayout!!.addDrawerListener(drawerToggle)

        //Nav Callbacks
        hamburgerImage.setOnClickListener {
            if (drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout!!.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout!!.openDrawer(Gravity.LEFT);
            }
        }

        findViewById<NavigationView>(R.id.nav_view_left)
                .setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener { item ->
                    // close drawer when item is tapped
                    drawerLayout!!.closeDrawer(Gravity.LEFT)
                    // Incidents and my profile open for a result so onActivityResult can react;
                    // the others start plainly. Logout does not end the session here, it only
                    // raises the view model's logout-requested flag.
                    when (item.itemId) {
                        R.id.menu_changeCareHome -> {
                            val intent = Intent(this, ManageCareHomesActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menu_professional_contacts -> {
                            val intent = Intent(this, ProfessionalContactsActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menu_incidents -> {
                            val intent = Intent(this, LogIncidentActivity::class.java)
                            startActivityForResult(intent, alertsRequestCode)
                        }
                        R.id.menu_myprofile -> {
                            val intent = Intent(this, MyProfileActivty::class.java)
                            startActivityForResult(intent, profileRequestCode)
                        }
                        R.id.menu_changepassword -> {
                            val intent = Intent(this, ChangePasswordActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menu_my_rota -> {
                            val intent = Intent(this, MyRotaActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menu_sync -> {
                            val intent = Intent(this, OfflineStatusActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.menu_logout -> {
                            mainViewModel.setLogoutRequested(true)
                        }
                    }
                    // Returning true marks the item as handled, so the drawer shows it as
                    // selected.
                    return@OnNavigationItemSelectedListener true
                })

        // Every selection builds a new fragment and replaces the container, even for the tab
        // already shown; the my-jobs branch leaves progressMain as it is, while the others hide
        // it.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->

            when (item.itemId) {

                R.id.myjobs -> {
                    myJobsFragment = MyJobsFragment.create()
                    showFragment(myJobsFragment!!, "MyJobsFragmentFragment")
                }
                R.id.schedule -> {
                    progressMain.visibility = View.GONE
                    val scheduleFragment = ScheduleFragment.create()
                    showFragment(scheduleFragment, "ScheduleFragment")
                }
                R.id.home -> {
                    progressMain.visibility = View.GONE
                    val homeFragment = HomeFragment.newInstance()
                    showFragment(homeFragment, "HomeFragment")
                }
                R.id.messages -> {
                    progressMain.visibility = View.GONE
                    val messagesFragment = MessagesFragment.newInstance()
                    showFragment(messagesFragment, "MessagesFragment")
                }

            }
            // Returning true lets the bottom bar mark the chosen item as selected.
            true
        }


        // Both states reset the unread flags, refresh the tasks count and show a status dialog;
        // online also clears the logout request, and offline hides the sync marker.
        mainViewModel.connectionState().observe(this, {
            if(it) {
                onlineStatusView.setImageDrawable(null)
                onlineStatusView.background = ContextCompat.getDrawable(this, R.drawable.bg_online_circle)
                mainViewModel.setLogoutRequested(false)
                mainViewModel.setNewMessage(false)
                mainViewModel.setNewNotification(false)
                mainViewModel.refreshTasksCount()
                showStatusDialog(getString(R.string.online_mode))
            } else {
                onlineStatusView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close_circle_outline))
                onlineStatusView.background = ContextCompat.getDrawable(this, R.drawable.bg_offline_circle)
                needToSyncView.visibility =  View.GONE
                mainViewModel.setNewMessage(false)
                mainViewModel.setNewNotification(false)
                mainViewModel.refreshTasksCount()
                showStatusDialog(getString(R.string.offline_mode))
            }
        })


        // The sync marker shows only when there are unsynced records and the stored offline image
        // size is at least 100 MB; with a count of zero it is always hidden.
        mainViewModel.unsyncedCount().observe(this, {
            // Example: a count of 0 hides the marker; 3 unsynced with a size of 40 hides it; 3
            // with 150 shows it.
            if(it == 0) {
                needToSyncView.visibility =  View.GONE
            } else {
                if (preferences.offImagesSize < 100) {
                    needToSyncView.visibility =  View.GONE
                } else {
                    needToSyncView.visibility = View.VISIBLE
                }
            }
        })

        // A count of 0 logs out; any other count keeps the session and asks the user to sync
        // first.
        mainViewModel.pendingLogoutCount().observe(this, {
            if (it == 0) {
                mainViewModel.logout()
            } else {
                Toast.makeText(this, "Kindly sync offline data before logout.", Toast.LENGTH_SHORT).show()
            }
        })

        // Watches the work tagged as the schedules fetch; the dialog appears once, on the first
        // success, because the preference flag is set before it is shown and blocks later
        // successes.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("MaintenanceGET_SCHEDULES_REQUEST_API")
            .observe(this, { workInfoList ->
                if (workInfoList.size > 0) {
                    // Only the first WorkInfo under the tag is checked; other entries in the list
                    // are ignored.
                    workInfoList[0]?.let { workInfo ->
                        if (workInfo.state.isFinished && workInfo.state == WorkInfo.State.SUCCEEDED) {
                            // Work request to get schedules finished.
                            if (!preferences.isOffRecordsFetchMsg) {
                                preferences.isOffRecordsFetchMsg = true
                                showSyncDialog(getString(R.string.offline_records_downloaded))
                            }
                        }
                    }
                }
            })

        // Setting the selected item runs the bottom-bar listener above, which creates
        // MyJobsFragment and commits the first transaction; it comes last so every observer and
        // listener is already registered.
        bottomNavigation.selectedItemId = R.id.myjobs

    }

    /**
     * Called from onCreate, after a successful profile result and on a Profile broadcast; each
     * call looks the views up again, reloads the picture from preferences and sets a fresh close
     * listener. The version label is found in the navigation view itself, not its header.
     */
    private fun setupDrawerHeader() {

        drawerLayout = findViewById(R.id.drawerLayout)
        hamburgerImage = findViewById(R.id.img_hamburger)
        progressMain = findViewById(R.id.progress_main)
        usernameView = findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0).findViewById(R.id.tv_loginuser)
        versionNumberView =  findViewById<NavigationView>(R.id.nav_view_left).findViewById(R.id.tvVersionNumber)

        val profileImage = findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0).findViewById<CircleImageView>(R.id.imgloginuser)
        // Glide shows the profile icon while loading and again on error, for example when the
        // stored URL is empty or fails to load.
        Glide.with(this)
                .load(preferences.userProfilePic)
                .placeholder(R.drawable.ic_profile)
                .centerCrop()
                .error(R.drawable.ic_profile)
                .into(profileImage)

        val closeDrawer = findViewById<NavigationView>(R.id.nav_view_left).getHeaderView(0).findViewById<ImageView>(R.id.img_closeDrawer)

        closeDrawer.setOnClickListener {
            if (drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout!!.closeDrawer(Gravity.LEFT);
            }
        }
    }



    /**
     * Also called again after profile changes; each call sets the support action bar again,
     * rebinds the badge views and reloads the avatar from preferences.
     */
    private fun setupToolbar() {

        val toolBar = findViewById<View>(R.id.topAppBar) as Toolbar
        setSupportActionBar(toolBar)

        val actionBar = supportActionBar

        actionBar?.apply {

            // Home-as-up shows the navigation affordance while the home icon and logo stay hidden,
            // and the title stays visible.
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayUseLogoEnabled(false)

        }

        val profileImage = toolBar.findViewById<ImageView>(R.id.ivProfile)
        val notificationsImage = toolBar.findViewById<ImageView>(R.id.img_notifications)
        notificationsCountView = toolBar.findViewById(R.id.tv_notifications_UnreadCount)
        val tasksImage = toolBar.findViewById<TextView>(R.id.tasks_notifications)
        tasksCountView =  toolBar.findViewById(R.id.tv_tasks_unreadCount)
        onlineStatusView = toolBar.findViewById(R.id.tv_OnlineStatus)
        needToSyncView = toolBar.findViewById(R.id.ivNeedToSync)

        Glide.with(this)
                .load(preferences.userProfilePic)
                .placeholder(R.drawable.ic_profile)
                .centerCrop()
                .error(R.drawable.ic_profile)
                .into(profileImage)

        notificationsImage.setOnClickListener {
            openNotificationsActivity()
        }

        tasksImage.setOnClickListener {
            openTasksActivity()
        }


    }

    /**
     * Dismisses the previous status dialog first, so rapid connection changes leave only the
     * newest one on screen; the dialog is not cancelable, so only the close icon or OK closes it.
     */
    private fun showStatusDialog(statusMessage: String) {

        if(this::exitDialog.isInitialized){
            if(exitDialog.isShowing){
                exitDialog.dismiss()
            }
        }
        val dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        val layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_records_skip, null, false)
        dialog.setView(layoutView)
        exitDialog = dialog.create()
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitDialog.show()

        val message = layoutView.findViewById<TextView>(R.id.text_dialog_name)
        val closeDialog = layoutView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnOk = layoutView.findViewById<Button>(R.id.btnOk)

        message.text = statusMessage

        closeDialog.setOnClickListener {
            exitDialog.dismiss()
        }

        btnOk.setOnClickListener {
            exitDialog.dismiss()
        }

    }

    /**
     * Uses the same layout as the status dialog but keeps the dialog local, so a later
     * connection-status dialog does not dismiss it.
     */
    private fun showSyncDialog(statusMessage: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        val layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_records_skip, null, false)
        dialog.setView(layoutView)
        val exitScheduledialog = dialog.create()
        exitScheduledialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitScheduledialog.show()

        val message = layoutView.findViewById<TextView>(R.id.text_dialog_name)
        val closeDialog = layoutView.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnOk = layoutView.findViewById<Button>(R.id.btnOk)

        message.text = statusMessage

        closeDialog.setOnClickListener {
            exitScheduledialog.dismiss()
        }

        btnOk.setOnClickListener {
            exitScheduledialog.dismiss()
        }

    }

    /**
     * Uses the Material badge on the messages item; after the branch below it is visible with the
     * number for a positive count and hidden for zero or less.
     */
    private fun applyMessageBadge(totalMessageCount: Int) {

        val menuView = bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(3) as BottomNavigationItemView

        val badge = LayoutInflater.from(this).inflate(R.layout.layout_unread_count, menuView, false)

        bottomNavigation.getOrCreateBadge(R.id.messages).apply {
            backgroundColor = Color.RED
            badgeTextColor = Color.WHITE
            badgeGravity = 3
            number = totalMessageCount
            isVisible = true
        }

        // Example: 4 shows a red badge with 4; 0 hides it but keeps the badge object for the next
        // update.
        if (totalMessageCount > 0) {
            bottomNavigation.getOrCreateBadge(R.id.messages).apply {
                backgroundColor = Color.RED
                badgeTextColor = Color.WHITE
                badgeGravity = 3
                number = totalMessageCount
                isVisible = true
            }
        } else {
            bottomNavigation.getOrCreateBadge(R.id.messages).apply {
                backgroundColor = Color.RED
                badgeTextColor = Color.WHITE
                badgeGravity = 3
                number = totalMessageCount
                isVisible = false
            }
        }

    }

    /**
     * Example: 42 shows "42", 120 shows "99+", and 0 or less hides the badge.
     */
    private fun applyTasksCount(openTasks: Int) {
        if(openTasks > 0) {
            tasksCountView.visibility = View.VISIBLE
            if(openTasks < 100) {
                tasksCountView.text = openTasks.toString()
            } else {
                tasksCountView.text = "99+"
            }
        } else {
            tasksCountView.visibility = View.GONE
        }
    }

    /**
     * Follows the same rule as the tasks badge: 1 to 99 as a number, 100 and up as "99+", anything
     * else hidden.
     */
    private fun applyNotificationsCount(totalNotificationsCount: Int) {
        if(totalNotificationsCount > 0) {
            notificationsCountView.visibility = View.VISIBLE
            if(totalNotificationsCount < 100) {
                notificationsCountView.text = totalNotificationsCount.toString()
            } else {
                notificationsCountView.text = "99+"
            }

        } else {
            notificationsCountView.visibility = View.GONE
        }
    }

    /**
     * Opened for a result so a RESULT_OK return clears the new-notification flag in
     * onActivityResult.
     */
    private fun openNotificationsActivity() {
        val intent = Intent(this, NotificationsActivity::class.java)
        startActivityForResult(intent, notificationsRequestCode)
    }

    /**
     * Opened for a result so a RESULT_OK return refreshes the tasks count.
     */
    private fun openTasksActivity() {
        val intent = Intent(this, TasksActivity::class.java)
        startActivityForResult(intent, tasksRequestCode)
    }

    /**
     * Each replace adds a back-stack entry named after the fragment class, so Back returns to the
     * previous tab's fragment; commit throws if called after the activity has saved its state.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frameLayout, fragment, tag)
            addToBackStack(fragment.javaClass.name)
            commit()
        }
    }

    fun onDashboardLoaded(viewModel: MessagesSummary?) {

    }

    /**
     * Only RESULT_OK returns change anything: a profile result reloads the name and rebuilds
     * header and toolbar, notifications and incidents clear the new-notification flag, and tasks
     * refresh the count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == profileRequestCode && resultCode ==  Activity.RESULT_OK){
            userName = StringUtils.formatName(mainViewModel.loggedInUserName())
            usernameView.text = userName

            setupDrawerHeader()
            setupToolbar()
        }

        if (requestCode == syncRequestCode && resultCode == Activity.RESULT_OK) {
            mainViewModel.setNewMessage(false)
        }

        if (requestCode == profileRequestCode && resultCode == Activity.RESULT_OK) {
            userName = StringUtils.formatName(mainViewModel.loggedInUserName())
            usernameView.text = userName

            setupDrawerHeader()
            setupToolbar()
        }

        if (requestCode == notificationsRequestCode && resultCode == Activity.RESULT_OK) {
            mainViewModel.setNewNotification(false)
        }

        if (requestCode == alertsRequestCode && resultCode == Activity.RESULT_OK) {
            mainViewModel.setNewNotification(false)
        }

        if (requestCode == tasksRequestCode && resultCode == Activity.RESULT_OK) {
            mainViewModel.refreshTasksCount()
        }

    }

    /**
     * Makes the same three calls as a connection change and can be called from outside the
     * activity.
     */
    fun resetUnreadState() {
        mainViewModel.setNewMessage(false)
        mainViewModel.setNewNotification(false)
        mainViewModel.refreshTasksCount()
    }

    /**
     * One receiver is registered under five separate filters; returning to the screen also clears
     * any pending logout request.
     */
    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("New Message")); // on message receive
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("New Notification")); // on notification received
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("Task")); // on task received
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("Profile")); // on profile update
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("ProfileName")); // on profile name update
        mainViewModel.setLogoutRequested(false)
    }

    /**
     * A single unregister removes the receiver from every filter at once, undoing all five
     * registrations from onResume.
     */
    override fun onPause() {
        super.onPause()
        broadcastManager.unregisterReceiver(broadcastReceiver); // unregister broadcast
    }

    /**
     * An inner class, so it can reach the activity's view model, preferences and views directly.
     */
    inner class NotificationActionReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                "New Message" -> {
                    mainViewModel.setNewMessage(true)
                }

                "New Notification" -> {
                    mainViewModel.setNewNotification(true)
                }

                "Task" -> {
                    mainViewModel.refreshTasksCount()
                }

                "Profile" -> {
                    // The URL joins the image base URL, a fixed folder and the IMAGE_PATH extra;
                    // spaces become %20, so "my pic.jpg" becomes "my%20pic.jpg". The header and
                    // toolbar are then rebuilt to reload the avatar.
                    var profileUrl = "${AppState.getImageBaseUrl()}fileimages/MyProfile/${intent.getStringExtra("IMAGE_PATH")}"
                    profileUrl = profileUrl.replace(" ", "%20")
                    preferences.userProfilePic = profileUrl
                    setupDrawerHeader()
                    setupToolbar()
                }

                "ProfileName" -> {
                    // A missing USER_NAME extra is stored as an empty string; the label shows the
                    // view model's name as returned, without the formatName step used in onCreate.
                    preferences.loginUserName = intent.getStringExtra("USER_NAME") ?: ""
                    usernameView.text = mainViewModel.loggedInUserName() ?: ""
                }

                else -> {
                    Toast.makeText(context, "Action Not Found", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}
