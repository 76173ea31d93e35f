/*
 * Shows the user's notifications in a list backed by NotificationsViewModel, reacting to its
 * LiveData streams with toasts, a progress bar, empty-state text and floating buttons. Row actions
 * from the adapter and the mark-all button go through one confirmation dialog keyed by a
 * one-letter type ("m" resolve, "c" clear, "a" mark all). On Yes, that dialog calls the view model
 * and edits the local list in place. While the activity is resumed, a local broadcast with action
 * "New Notification" triggers a reload. A successful resolve enqueues a network-constrained
 * AutoSyncWorker request, and both back paths set RESULT_OK for the caller.
 */
package com.welrolor.maintenance.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.notification.model.NotificationResolvedRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.adapters.NotificationAdapter
import com.welrolor.maintenance.schedule.CreateAlertFragment
import com.welrolor.maintenance.viewmodel2.NotificationsViewModel
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.workmanager.AutoSyncWorker
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Acts as the adapter's ActionListener, so a tapped row reports its position, which is then used
 * as an index into notificationList.
 */
class NotificationsActivity : DaggerAppCompatActivity(), NotificationAdapter.ActionListener {

    // UI refs
    lateinit var rv_allNotifications: RecyclerView
    lateinit var progress_allNotifications: ProgressBar
    lateinit var swipeToRefresh_notifications: SwipeRefreshLayout
    lateinit var llBack: LinearLayout

    lateinit var tvProfileNm: TextView
    lateinit var tvNodataNotifications: TextView

    lateinit var fabMarkAll: FloatingActionButton
    lateinit var fabAdd: FloatingActionButton

    lateinit var notificationsAdapter: NotificationAdapter
    /**
     * The same list object is handed to every adapter built here. Dialog actions mutate it
     * directly and then call notifyDataSetChanged, and each alerts emission clears and refills it.
     */
    var notificationList = mutableListOf<NotificationAlert2>()
    /**
     * Holds the most recently built confirmation dialog. Its button handlers dismiss it through
     * this field.
     */
    private var dialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is in the foreground.
     */
    private val mNotificationReceiver = NotificationReceiver()
    lateinit var manager: LocalBroadcastManager

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    private lateinit var notificationsViewModel: NotificationsViewModel

    /**
     * The request runs only once a network connection is available. Because it uses a unique work
     * name with REPLACE, resolving several alerts in a row keeps a single pending sync instead of
     * queuing one per resolve.
     */
    private fun scheduleAutoSync(){
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val autoSyncRequest = OneTimeWorkRequest.Builder(AutoSyncWorker::class.java)
                .addTag("AUTO_SYNC")
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(this).enqueueUniqueWork(
                "AUTO_SYNC_WORK",
                ExistingWorkPolicy.REPLACE,
                autoSyncRequest
            )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // bindViews reads the injected preferences, which works because super.onCreate in
        // DaggerAppCompatActivity has already performed injection.
        bindViews()

        notificationsViewModel = ViewModelProvider(this, viewModelFactory)[NotificationsViewModel::class.java]
        manager = LocalBroadcastManager.getInstance(this)

        // Starts the initial loads. The broadcast receiver calls loadNotifications with true
        // instead of false.
        notificationsViewModel.loadNotifications(false)
        notificationsViewModel.loadUserNotifications()
        notificationsViewModel.loadUnreadSummary()

        notificationsViewModel.headline.observe(this) { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }

        // The floating buttons are hidden while loading is false and shown when it is true. Even
        // then, fabAdd stays hidden unless preferences.manual equals 1.
        notificationsViewModel.loading.observe(this) { loading ->
            if (!loading){
                fabAdd.visibility = View.GONE
                fabMarkAll.visibility = View.GONE
            }else{
                fabAdd.visibility = View.VISIBLE
                fabMarkAll.visibility = View.VISIBLE
                if (preferences.manual != 1) {
                    fabAdd.visibility = View.GONE
                }
            }
        }

        // userData carries a Visibility value rather than data and only toggles the progress bar.
        notificationsViewModel.userData.observe(this) { visibility ->
            if(visibility == Visibility.VISIBLE){
                progress_allNotifications.visibility = View.VISIBLE
            }else {
                progress_allNotifications.visibility = View.GONE
            }

        }

        notificationsViewModel.alerts.observe(this) { data ->
            notificationList.clear()

            if (data != null && data.isNotEmpty()) {
                notificationList.addAll(data)
                // A new adapter and layout manager are attached on every non-empty emission, each
                // one wrapping the same notificationList.
                notificationsAdapter = NotificationAdapter(this, notificationList, this)
                rv_allNotifications.layoutManager = LinearLayoutManager(this)
                rv_allNotifications.setHasFixedSize(true)
                rv_allNotifications.adapter = notificationsAdapter

                if (notificationList.isNullOrEmpty()){
                    if(notificationsViewModel.isOnline())
                        tvNodataNotifications.text = getString(R.string.noNotificationsAvailable)
                    else
                        tvNodataNotifications.text = getString(R.string.offlineNoNotificationsAvailable)

                    tvNodataNotifications.visibility = View.VISIBLE
                }else{
                    tvNodataNotifications.visibility = View.GONE
                }
            } else {
                // The list was just cleared, so notifying an existing adapter removes the old rows
                // from view. The isInitialized guard covers the case where no non-empty list has
                // arrived yet.
                if (::notificationsAdapter.isInitialized) notificationsAdapter.notifyDataSetChanged()
                // Picks the empty-state message from connectivity, so an offline user sees a
                // different text than an online user with no alerts.
                if(notificationsViewModel.isOnline())
                    tvNodataNotifications.text = getString(R.string.noNotificationsAvailable)
                else
                    tvNodataNotifications.text = getString(R.string.offlineNoNotificationsAvailable)

                tvNodataNotifications.visibility = View.VISIBLE
            }
        }

        notificationsViewModel.allRead.observe(this) { status ->
            if (status == true) {
                Toast.makeText(this, getString(R.string.markResolveSuccessful), Toast.LENGTH_LONG)
                    .show()
                setResult(RESULT_OK)
            }
        }

        notificationsViewModel.hasNew.observe(this) { status ->
            if (status == true) {
                Toast.makeText(this, getString(R.string.alertClearSuccessfully), Toast.LENGTH_LONG).show()
                setResult(RESULT_OK)
            }
        }

        // The emitted count is not used: any emission shows the toast and reloads the list.
        notificationsViewModel.readSummary.observe(this) { count ->
            Toast.makeText(this, R.string.alertMarkAllSuccessfully, Toast.LENGTH_SHORT).show()
            notificationsViewModel.loadNotifications(false)
        }

        // After scheduling the sync, the flag is reset to false. Without this, LiveData would
        // redeliver the stored true to a new observer, for example after recreation, and enqueue
        // another sync.
        notificationsViewModel.resolved.observe(this){ isResolved ->
            if (isResolved){
                scheduleAutoSync()
                notificationsViewModel.resolved.value = false
            }
        }

        swipeToRefresh_notifications.setOnRefreshListener {
            // The swipe spinner is hidden at once instead of waiting for the reload to finish.
            swipeToRefresh_notifications.isRefreshing = false
            notificationsViewModel.loadNotifications(false)
        }
    }

    private fun bindViews() {
        swipeToRefresh_notifications = findViewById(R.id.swipeToRefresh_notifications)
        llBack = findViewById(R.id.llBack)
        rv_allNotifications = findViewById(R.id.rv_allNotifications)
        progress_allNotifications = findViewById(R.id.progress_allNotifications)
        tvProfileNm = findViewById(R.id.tvProfileNm)
        tvNodataNotifications = findViewById(R.id.tvNodataNotifications)
        fabAdd = findViewById(R.id.fabAdd)
        fabMarkAll = findViewById(R.id.fabMarkAll)
        tvProfileNm.text = resources.getString(R.string.notifications)

        // Mark-all uses position -1, which the "a" branch never reads.
        fabMarkAll.setOnClickListener { showConfirmDialog(-1, "a") }

        // Applies the same manual gate as the loading observer, so fabAdd is hidden before any
        // loading value arrives.
        if (preferences.manual != 1) {
            fabAdd.visibility = View.GONE
        }

        fabAdd.setOnClickListener {
            CreateAlertFragment.newInstance().show(supportFragmentManager, "")
        }

        llBack.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onResolve(position: Int) {
        showConfirmDialog(position, "m")
    }

    override fun onClear(position: Int) {
        showConfirmDialog(position, "c")
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Because the dialog is not cancelable, it closes only through the close icon, No, or Yes. A
     * type other than "m", "c" or "a" keeps the layout's default title, and Yes then only
     * dismisses.
     */
    private fun showConfirmDialog(position: Int, type: String) {
        val dialogBuilder =
            androidx.appcompat.app.AlertDialog.Builder(this@NotificationsActivity).apply {
                setCancelable(false)
            }
        val inflater = LayoutInflater.from(this@NotificationsActivity)
        val dialogLayout = inflater.inflate(R.layout.cancle_dialog, null, false)

        dialogBuilder.setView(dialogLayout)

        dialog = dialogBuilder.create()
        // A transparent window background lets the custom layout's own background shape show
        // instead of the default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val alertTitle = dialogLayout.findViewById<TextView>(R.id.tv_exitDialog_title)
        val btnYes = dialogLayout.findViewById<Button>(R.id.btn_exitDialog_yes)
        val btnNo = dialogLayout.findViewById<Button>(R.id.btn_exitDialog_no)
        val imgClose = dialogLayout.findViewById<ImageView>(R.id.img_cancelDialogClose)

        imgClose.setOnClickListener { dialog!!.dismiss() }
        if (type == "m") {
            alertTitle.text = getString(R.string.doYouWishToMarkResolve)
        } else if (type == "c") {
            alertTitle.text = getString(R.string.doYouWishToClearAlert)
        } else if (type == "a") {
            alertTitle.text = getString(R.string.doYouWishToMarkAll)
        }

        btnYes.setOnClickListener {
            if (type == "m") {
                // The item is marked resolved locally right after the request is handed to the
                // view model, so the row updates without waiting for a reload. The request carries
                // alertID, "m" and the user id.
                notificationsViewModel.resolveNotification(NotificationResolvedRequest(notificationList[position].alertID,"m",preferences.userId),  notificationList[position])
                notificationList[position].isResolved = true
                notificationsAdapter.notifyDataSetChanged()
            } else if (type == "c") {
                notificationsViewModel.dismissNotification(NotificationResolvedRequest(notificationList[position].alertID,"c",preferences.userId),  notificationList[position])
                // The item object is passed to the view model before it is removed by position.
                // After removal, later rows shift down by one, so positions reported before this
                // click no longer point at the same items.
                notificationList.removeAt(position)
                notificationsAdapter.notifyDataSetChanged()

            }
            else if (type == "a") {
                // The list is not edited here. The readSummary observer reloads it once the view
                // model emits.
                notificationsViewModel.markAllNotificationsRead()
            }
            dialog!!.dismiss()
        }

        btnNo.setOnClickListener { dialog!!.dismiss() }

        dialog!!.show()

    }

    override fun onResume() {
        super.onResume()
        // The filter matches only the "New Notification" action, which is the action the
        // receiver's first branch handles.
        manager.registerReceiver(
            mNotificationReceiver,
            IntentFilter("New Notification")
        )
    }

    override fun onPause() {
        super.onPause()
        manager.unregisterReceiver(mNotificationReceiver)
    }

    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "New Notification" -> {
                    // Reloads with true, unlike the false used at startup and on swipe refresh.
                    notificationsViewModel.loadNotifications(true)
                }
                else -> {
                    Toast.makeText(context, "Action Not Found", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
