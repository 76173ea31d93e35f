/*
 * Runs a background sync before the main screen opens by queuing one WorkManager chain of five
 * network-bound workers and showing their states in two text views. Notifications, messages, jobs,
 * tasks and schedules run in that order under one unique work name. The schedules request comes
 * last in the chain, and its finishing decides when the activity hands over to MainActivity. The
 * notifications, messages and jobs requests each have their own observer that writes to the shared
 * progressView, while the tasks request has none. A skip button lets the user leave early through
 * a confirmation dialog without cancelling the queued work.
 */
package com.welrolor.maintenance.ui.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welrolor.maintenance.R
import com.welrolor.maintenance.workmanager.MessagesSyncWorker
import com.welrolor.maintenance.workmanager.MyJobsSyncWorker
import com.welrolor.maintenance.workmanager.NotificationsSyncWorker
import com.welrolor.maintenance.workmanager.SchedulesSyncWorker
import com.welrolor.maintenance.workmanager.TasksSyncWorker

class OfflineConfigurationActivity : AppCompatActivity() {

    /**
     * Views are looked up on first use, so none of these may be touched before setContentView in
     * onCreate has run.
     */
    private val progressView: TextView by lazy { findViewById(R.id.tvProgress) }
    private val progressCountView: TextView by lazy { findViewById(R.id.tvProgressCount) }
    private val skipButton: Button by lazy { findViewById(R.id.tvSkip) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_configuration)

        // Every request in the chain shares this constraint, so each one waits in ENQUEUED until a
        // connected network exists.
        val networkConstraint =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // This request runs SchedulesSyncWorker and is last in the chain, which is why its
        // observer below is the one that navigates away.
        val residentsRequest = OneTimeWorkRequestBuilder<SchedulesSyncWorker>()
            .addTag("MaintenanceGET_SCHEDULES_REQUEST_API")
            .setConstraints(networkConstraint)
            .build()

        val jobsRequest = OneTimeWorkRequestBuilder<MyJobsSyncWorker>()
            .addTag("MaintenanceGET_Jobs_REQUEST_API")
            .setConstraints(networkConstraint)
            .build()


        val notificationsRequest = OneTimeWorkRequestBuilder<NotificationsSyncWorker>()
            .addTag("MaintenanceGET_NOTIFICATIONS_REQUEST_API")
            .setConstraints(networkConstraint)
            .build()
        // The chain below is started with REPLACE under a fixed name, so running onCreate again,
        // for example after the activity is recreated, cancels any unfinished earlier chain and
        // starts this one fresh.
        val messagesRequest = OneTimeWorkRequestBuilder<MessagesSyncWorker>()
            .addTag("MaintenanceGET_MESSAGES_REQUEST_API")
            .setConstraints(networkConstraint)
            .build()


        // Notifications, messages, jobs, tasks and schedules are synced one after another
        WorkManager.getInstance(this)
            .beginUniqueWork(
                "MaintenanceGET_RESIDENTS_REQUEST_API",
                ExistingWorkPolicy.REPLACE,
                notificationsRequest
            )
            .then(messagesRequest)
            .then(jobsRequest)
            .then(OneTimeWorkRequestBuilder<TasksSyncWorker>().setConstraints(networkConstraint).build())
            .then(residentsRequest)
            .enqueue()

        // The activity is the lifecycle owner, so updates arrive only while it is started, and the
        // latest state is delivered when it returns; a chain that finished in the background still
        // triggers navigation once the user comes back.
        WorkManager.getInstance(this)
            .getWorkInfoByIdLiveData(residentsRequest.id)
            .observe(this, object : Observer<WorkInfo?> {
                override fun onChanged(value: WorkInfo?) {
                    value?.let {
                        // BLOCKED means earlier requests in the chain are still pending, so that
                        // branch leaves whatever text another observer last wrote.
                        if (it.state.equals(WorkInfo.State.ENQUEUED)) {
                            progressView.text =
                                "Once network available, we will start fetching residents"
                        } else if (it.state.equals(WorkInfo.State.BLOCKED)) {
                        } else if (it.state.equals(WorkInfo.State.RUNNING)) {
                            progressView.text = "Fetching schedules"
                        } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                            progressView.text = "Network error."
                        }
                    }

                    value?.let {
                        // isFinished holds for SUCCEEDED, FAILED and CANCELLED, so the main screen
                        // opens in all three cases. In a WorkManager chain a failed or cancelled
                        // predecessor also ends this dependent request, so a failure earlier in
                        // the chain leads here too; on FAILED the last text shown stays.
                        if (it.state.isFinished) {
                            if (it.state.equals(WorkInfo.State.SUCCEEDED)) {
                                progressView.text = "Saved schedules info"
                            } else if (it.state.equals(WorkInfo.State.FAILED)) {

                            } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                                progressView.text = "Network error."
                            }
                            startActivity(
                                Intent(
                                    this@OfflineConfigurationActivity,
                                    MainActivity::class.java
                                )
                            )
                            // Finishing removes this screen, so Back from MainActivity does not
                            // return to the sync progress view.
                            finish()
                        }
                    }
                }
            })

        WorkManager.getInstance(this)
            .getWorkInfoByIdLiveData(notificationsRequest.id)
            .observe(this, object : Observer<WorkInfo> {
                override fun onChanged(value: WorkInfo?) {
                    value?.let {
                        // The count view is cleared on every state change of this request; the
                        // schedules observer never touches it.
                        progressCountView.text = ""
                        if (it.state.equals(WorkInfo.State.ENQUEUED)) {
                            progressView.text =
                                "Once network available, we will start fetching notifications"
                        } else if (it.state.equals(WorkInfo.State.BLOCKED)) {
                        } else if (it.state.equals(WorkInfo.State.RUNNING)) {
                            progressView.text = "Fetching notifications"
                        } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                            progressView.text = "Network error."
                        }
                    }

                    value?.let {
                        if (it.state.isFinished) {
                            if (it.state.equals(WorkInfo.State.SUCCEEDED)) {
                                progressView.text = "Saved notifications info"
                            } else if (it.state.equals(WorkInfo.State.FAILED)) {

                            } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                                progressView.text = "Network error."
                            }
                        }
                    }
                    // The worker's "progress" output replaces whatever text the state branches
                    // above just set. When the worker wrote no such key, getString returns null
                    // and the state text stays on screen.
                    value?.outputData?.getString("progress")?.let { progressView.text = it }
                }
            })

        WorkManager.getInstance(this)
            .getWorkInfoByIdLiveData(jobsRequest.id)
            .observe(this, object : Observer<WorkInfo> {
                // Jobs run third, after messages. Every observer overwrites the same progressView,
                // so the text reflects whichever request's update was delivered most recently, not
                // necessarily the request now running.
                override fun onChanged(value: WorkInfo?) {
                    value?.let {
                        progressCountView.text = ""
                        if (it.state.equals(WorkInfo.State.ENQUEUED)) {
                            progressView.text =
                                "Once network available, we will start fetching jobs"
                        } else if (it.state.equals(WorkInfo.State.BLOCKED)) {
                        } else if (it.state.equals(WorkInfo.State.RUNNING)) {
                            progressView.text = "Fetching jobs"
                        } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                            progressView.text = "Network error."
                        }
                    }
                    value?.let {
                        if (it.state.isFinished) {
                            if (it.state.equals(WorkInfo.State.SUCCEEDED)) {
                                progressView.text = "Saved jobs"
                            } else if (it.state.equals(WorkInfo.State.FAILED)) {

                            } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                                progressView.text = "Network error."
                            }
                        }
                    }
                    // As with notifications, a "progress" string in the output data overrides the
                    // state text set just above.
                    value?.outputData?.getString("progress")?.let { progressView.text = it }
                }
            })

        WorkManager.getInstance(this)
            .getWorkInfoByIdLiveData(messagesRequest.id)
            .observe(this, object : Observer<WorkInfo> {
                // Messages run second, starting only once notifications has succeeded; until then
                // this request sits in BLOCKED and leaves the text alone.
                override fun onChanged(value: WorkInfo?) {
                    value?.let {
                        progressCountView.text = ""
                        if (it.state.equals(WorkInfo.State.ENQUEUED)) {
                            progressView.text =
                                "Once network available, we will start fetching messages"
                        } else if (it.state.equals(WorkInfo.State.BLOCKED)) {
                        } else if (it.state.equals(WorkInfo.State.RUNNING)) {
                            progressView.text = "Fetching messages"
                        } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                            progressView.text = "Network error."
                        }
                    }
                    value?.let {
                        if (it.state.isFinished) {
                            if (it.state.equals(WorkInfo.State.SUCCEEDED)) {
                                progressView.text = "Saved messages info"
                            } else if (it.state.equals(WorkInfo.State.FAILED)) {

                            } else if (it.state.equals(WorkInfo.State.CANCELLED)) {
                                progressView.text = "Network error."
                            }
                        }
                    }
                    value?.outputData?.getString("progress")?.let { progressView.text = it }
                }
            })

        // The skip button only asks for confirmation; leaving is decided by the dialog's buttons.
        skipButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showSkipDialog()
            }
        })

    }

    /**
     * The dialog is non-cancelable, so Back and taps outside do nothing and the user must choose
     * the close icon or OK.
     */
    private fun showSkipDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_records_skip, null, false)
        builder.setView(v)
        val exitDialog = builder.create()
        // A transparent window background means only the inflated layout's own background is
        // visible, not the default dialog frame.
        exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitDialog.show()
        // These views belong to the dialog layout, so they are found on the inflated view v rather
        // than on the activity.
        val img_CancelChangesDialog_close = v.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val btnOk = v.findViewById<Button>(R.id.btnOk)
        img_CancelChangesDialog_close.setOnClickListener {
            exitDialog.dismiss()
        }
        btnOk.setOnClickListener {
            // OK leaves without cancelling the unique work, so the enqueued sync keeps running
            // under WorkManager after this screen closes.
            openMainScreen()
            exitDialog.dismiss()
        }

    }

    /**
     * Performs the same handover as the schedules observer: it starts MainActivity, then finishes
     * so this screen is not left behind it.
     */
    private fun openMainScreen() {
        startActivity(Intent(
            this@OfflineConfigurationActivity,
            MainActivity::class.java
        ))
        finish()
    }
}
