/*
 * Shows the upload status of four data groups (jobs, alerts, schedules, messages) and the network
 * state, and starts uploading when the device comes online. The pending counts from
 * ConnectivityViewModel and the WorkManager progress for each tag write to the same four status
 * texts, so whichever emits last sets what is shown. When the network LiveData emits true,
 * enqueueUploadWork queues a chain of four upload workers; their tags are the same strings the
 * WorkManager observers filter on. onCreate must obtain the view model before initObservers and
 * bindStatusTexts, because both read it.
 */
package com.welrolor.maintenance.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.NeedToSyncCount
import com.welrolor.maintenance.viewmodel2.ConnectivityViewModel
import com.welrolor.maintenance.utils.CustomProgressDialog
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.workmanager.MessagesPostSyncWorker
import com.welrolor.maintenance.workmanager.MyJobsPostSyncWorker
import com.welrolor.maintenance.workmanager.NotificationsPostSyncWorker
import com.welrolor.maintenance.workmanager.SchedulesPostSyncWorker
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Activity for offline status display and sync operations.
 * Uses SwipeRefreshLayout for pull-to-refresh functionality.
 */
class OfflineStatusActivity : DaggerAppCompatActivity() {

    // region Properties

    private val backLayout: LinearLayout by lazy { findViewById(R.id.llBack) }
    /**
     * Each lazy view is looked up on first access, so it must not be read before setContentView;
     * every first access happens after onCreate has set the layout.
     */
    private val profileNameText: TextView by lazy { findViewById(R.id.tvProfileNm) }
    private val obsStatusText: TextView by lazy { findViewById(R.id.tvObsStatus) }
    private val notiStatusText: TextView by lazy { findViewById(R.id.tvNotiStatus) }
    private val orderStatusText: TextView by lazy { findViewById(R.id.tvOrderStatus) }
    private val msgStatusText: TextView by lazy { findViewById(R.id.tvMsgStatus) }
    private val obsLastSyncDate: TextView by lazy { findViewById(R.id.tvObsLastSyncDate) }
    private val notiLastSyncDate: TextView by lazy { findViewById(R.id.tvNotiLastSyncDate) }
    private val orderLastSyncDate: TextView by lazy { findViewById(R.id.tvOrderLastSyncDate) }
    private val msgLastSyncDate: TextView by lazy { findViewById(R.id.tvMsgLastSyncDate) }
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.swRefreshStatus) }
    private val networkStatusBg: View by lazy { findViewById(R.id.networkStatusBg) }
    private val networkStatusText: TextView by lazy { findViewById(R.id.tvNetworkStatus) }

    /**
     * Assigned in onCreate before any observer or binding reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var offlineStatusViewModel: ConnectivityViewModel
    private lateinit var customProgressDialog: CustomProgressDialog

    /**
     * Field-injected by Dagger when DaggerAppCompatActivity's onCreate runs, so it is ready only
     * after super.onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_status)

        // Scoped to this activity through the injected factory, so a recreated activity after
        // rotation gets the same view model and its LiveData.
        offlineStatusViewModel = ViewModelProvider(this, viewModelFactory).get(ConnectivityViewModel::class.java)
        customProgressDialog = CustomProgressDialog()
        profileNameText.text = getString(R.string.data_sync_status)
        backLayout.setOnClickListener { finish() }

        // Observers are registered before the dates are bound, but LiveData delivers values only
        // once the activity is at least STARTED, so the status texts fill in after onStart.
        initObservers()
        initListeners()
        bindStatusTexts()
    }

    // endregion

    // region Private Methods

    /**
     * Initializes all ViewModel observers.
     */
    private fun initObservers() {
        // Only VISIBLE and GONE change the dialog; any other Visibility value is ignored.
        offlineStatusViewModel.offlineStatusLiveData.observe(this, Observer {
            when (it) {
                Visibility.VISIBLE -> customProgressDialog.show(this@OfflineStatusActivity)
                Visibility.GONE -> customProgressDialog.dismiss()
                else -> Unit
            }
        })

        // The nullable Boolean is compared with == so a null emission matches neither branch and
        // leaves the indicator unchanged.
        offlineStatusViewModel.mNetworkStatusLiveData.observe(this, Observer {
            if (it == false) {
                networkStatusBg.background = ContextCompat.getDrawable(this@OfflineStatusActivity, R.drawable.bg_offine)
                networkStatusText.text = getString(R.string.offline)
            }
            if (it == true) {
                // Every true emission queues the whole chain again, so going offline and back
                // online restarts the uploads under the same unique name.
                enqueueUploadWork()
                networkStatusBg.background = ContextCompat.getDrawable(this@OfflineStatusActivity, R.drawable.bg_online_circle)
                networkStatusText.text = getString(R.string.online)
            }
        })

        // Each count maps to one text: myJobCount to the jobs row, alertsCount to notifications,
        // scheduleCount to orders, messagesCount to messages. Zero shows the completed string; a
        // count of 3 shows "3 records are pending".
        offlineStatusViewModel.needToSyncCount.observe(this, Observer { needToSyncCountModel: NeedToSyncCount ->
            if (needToSyncCountModel.myJobCount == 0) {
                obsStatusText.text = getString(R.string.completed)
            } else {
                obsStatusText.text = "${needToSyncCountModel.myJobCount} records are pending"
            }

            if (needToSyncCountModel.alertsCount == 0) {
                notiStatusText.text = getString(R.string.completed)
            } else {
                notiStatusText.text = "${needToSyncCountModel.alertsCount} records are pending"
            }

            if (needToSyncCountModel.scheduleCount == 0) {
                orderStatusText.text = getString(R.string.completed)
            } else {
                orderStatusText.text = "${needToSyncCountModel.scheduleCount} records are pending"
            }

            if (needToSyncCountModel.messagesCount == 0) {
                msgStatusText.text = getString(R.string.completed)
            } else {
                msgStatusText.text = "${needToSyncCountModel.messagesCount} records are pending"
            }
        })

        offlineStatusViewModel.statusMessage.observe(this, Observer { message ->
            Toast.makeText(this@OfflineStatusActivity, message, Toast.LENGTH_SHORT).show()
        })

        // Only the first WorkInfo for the tag is read. A non-null "progress" string from the
        // worker is shown as is, then a SUCCEEDED state overwrites it with the completed text, so
        // completion wins when both are present.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("MaintenanceUPLOAD_JOBS_REQUEST_API")
            .observe(this, Observer { workInfos ->
                if (workInfos.isNotEmpty()) {
                    if (workInfos[0].progress.getString("progress") != null) {
                        obsStatusText.text = workInfos[0].progress.getString("progress")
                    }
                    if (workInfos[0].state == WorkInfo.State.SUCCEEDED) {
                        obsStatusText.text = getString(R.string.completed)
                    }
                }
            })

        // Same pattern as the jobs observer, applied to the messages upload tag and the messages
        // status text.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("UPLOAD_MSGS_REQUEST_API")
            .observe(this, Observer { workInfos ->
                if (workInfos.isNotEmpty()) {
                    if (workInfos[0].progress.getString("progress") != null) {
                        msgStatusText.text = workInfos[0].progress.getString("progress")
                    }
                    if (workInfos[0].state == WorkInfo.State.SUCCEEDED) {
                        msgStatusText.text = getString(R.string.completed)
                    }
                }
            })

        // Same pattern, applied to the alerts upload tag and the notifications status text.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("UPLOAD_NOTI_REQUEST_API")
            .observe(this, Observer { workInfos ->
                if (workInfos.isNotEmpty()) {
                    if (workInfos[0].progress.getString("progress") != null) {
                        notiStatusText.text = workInfos[0].progress.getString("progress")
                    }
                    if (workInfos[0].state == WorkInfo.State.SUCCEEDED) {
                        notiStatusText.text = getString(R.string.completed)
                    }
                }
            })

        // Same pattern, applied to the schedules upload tag and the orders status text.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("MaintenanceUPLOAD_SCHEDULES_REQUEST_API")
            .observe(this, Observer { workInfos ->
                if (workInfos.isNotEmpty()) {
                    if (workInfos[0].progress.getString("progress") != null) {
                        orderStatusText.text = workInfos[0].progress.getString("progress")
                    }
                    if (workInfos[0].state == WorkInfo.State.SUCCEEDED) {
                        orderStatusText.text = getString(R.string.completed)
                    }
                }
            })
    }

    /**
     * Enqueues all sync work requests.
     */
    private fun enqueueUploadWork() {
        // Every request waits until some network connection is available before WorkManager runs
        // it, even though this is called only after the view model reports online.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val syncMyJobsPostRequest = OneTimeWorkRequest.Builder(MyJobsPostSyncWorker::class.java)
            .addTag("MaintenanceUPLOAD_JOBS_REQUEST_API")
            .setConstraints(constraints)
            .build()

        val syncNotificationsPostRequest = OneTimeWorkRequest.Builder(NotificationsPostSyncWorker::class.java)
            .addTag("UPLOAD_NOTI_REQUEST_API")
            .setConstraints(constraints)
            .build()

        val syncSchedulesPostRequest = OneTimeWorkRequest.Builder(SchedulesPostSyncWorker::class.java)
            .addTag("MaintenanceUPLOAD_SCHEDULES_REQUEST_API")
            .setConstraints(constraints)
            .build()

        val syncMessagesPostRequest = OneTimeWorkRequest.Builder(MessagesPostSyncWorker::class.java)
            .addTag("UPLOAD_MSGS_REQUEST_API")
            .setConstraints(constraints)
            .build()

        // Runs the four uploads in order: jobs, notifications, schedules, messages. Each worker
        // starts only after the previous one succeeds; under WorkManager's chaining rules, if one
        // fails or is cancelled, the requests after it do not run. REPLACE cancels any unfinished
        // chain with this unique name before starting the new one.
        WorkManager.getInstance(this)
            .beginUniqueWork("MaintenanceUPLOAD_WORK", ExistingWorkPolicy.REPLACE, syncMyJobsPostRequest)
            .then(syncNotificationsPostRequest)
            .then(syncSchedulesPostRequest)
            .then(syncMessagesPostRequest)
            .enqueue()
    }

    /**
     * Initializes pull-to-refresh listener.
     */
    private fun initListeners() {
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once because the rebinding below is synchronous and does
            // no network work.
            swipeRefreshLayout.isRefreshing = false
            bindStatusTexts()
        }
    }

    /**
     * Binds the last sync date text fields.
     */
    private fun bindStatusTexts() {
        // The four dates are read from the view model at call time rather than observed, so they
        // update only in onCreate and on pull-to-refresh.
        obsLastSyncDate.text = offlineStatusViewModel.lastMyJobSyncDate
        notiLastSyncDate.text = offlineStatusViewModel.lastNotiSyncDate
        orderLastSyncDate.text = offlineStatusViewModel.lastScheduleSyncDate
        msgLastSyncDate.text = offlineStatusViewModel.lastMsgSyncDate
    }

    // endregion
}
