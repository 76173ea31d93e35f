/*
 * Uploads offline data by chaining four one-time WorkManager requests (notifications, messages,
 * jobs and schedules), each allowed to run only on a connected network, and enqueues the chain in
 * onCreate. One lifecycle-bound LiveData observer per request maps that request's WorkInfo state
 * to a line of text. All four write to the same TextView, so the request that changed most
 * recently sets what is shown, and every observer also clears the count view. When the schedules
 * request reaches any finished state, the activity sets result 101 and finishes; because it is
 * last in the chain, that happens only after the earlier requests have ended.
 */
package com.welrolor.maintenance.ui.activities

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.welrolor.maintenance.R
import com.welrolor.maintenance.workmanager.MessagesPostSyncWorker
import com.welrolor.maintenance.workmanager.MyJobsPostSyncWorker
import com.welrolor.maintenance.workmanager.NotificationsPostSyncWorker
import com.welrolor.maintenance.workmanager.SchedulesPostSyncWorker

class PostOfflineRecordsActivity : AppCompatActivity() {
    /**
     * Resolved on first access, which must come after setContentView; the observers touch it only
     * from onChanged, which runs after that call.
     */
    private val progressView: TextView by lazy { findViewById<TextView>(R.id.tvProgress) }
    /**
     * Emptied by every observer callback; nothing in this class writes a count into it.
     */
    private val progressCountView : TextView by lazy {findViewById<TextView>(R.id.tvProgressCount)}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_offline_records)

        // Shared by all four requests: each waits in ENQUEUED until a network connection exists,
        // even after its predecessor has succeeded.
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // Tags are attached for tag-based WorkManager queries; this class itself tracks each
        // request by its generated id.
        var schedulesRequest= OneTimeWorkRequestBuilder<SchedulesPostSyncWorker>()
            .addTag("MaintenanceUPLOAD_SCHEDULES_REQUEST_API")
            .setConstraints(constraints)
            .build()

        var jobsRequest= OneTimeWorkRequestBuilder<MyJobsPostSyncWorker>()
            .addTag("MaintenanceUPLOAD_JOBS_REQUEST_API")
            .setConstraints(constraints)
            .build()

        var updateReq= OneTimeWorkRequestBuilder<NotificationsPostSyncWorker>()
            .addTag("UPLOAD_NOTI_REQUEST_API")
            .setConstraints(constraints)
            .build()
        var uploadMessagesReq= OneTimeWorkRequestBuilder<MessagesPostSyncWorker>()
            .addTag("UPLOAD_MSGS_REQUEST_API")
            .setConstraints(constraints)
            .build()

        // Notifications, then messages, jobs and schedules, one after another
        WorkManager.getInstance(this)
            .beginWith(updateReq)
            .then(uploadMessagesReq)
            .then(jobsRequest)
            .then(schedulesRequest)
            .enqueue()



       // The observer is tied to this activity's lifecycle, so it receives updates only while the
       // activity is at least started, and it is removed on destroy; on becoming active again it
       // gets the latest WorkInfo. The value can be null, which both blocks below skip.
       WorkManager.getInstance(this).getWorkInfoByIdLiveData(updateReq.id).observe(this, object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if(workInfo!=null) {
                    // Clears the count on every change, including BLOCKED, before any state text
                    // is chosen.
                    progressCountView.text = ""
                    // ENQUEUED means the request's prerequisites are done but it is still waiting,
                    // for example for the network constraint; a successor in the chain stays
                    // BLOCKED until its predecessor succeeds.
                    if(workInfo.state==WorkInfo.State.ENQUEUED)
                        progressView.text =
                            "Once network available,we will start notifications sync"
                    else if(workInfo.state==WorkInfo.State.BLOCKED){
                        // nothing to show while waiting on earlier work
                    }else if(workInfo.state==WorkInfo.State.RUNNING) {
                        progressView.text = "Syncing notifications"

                    }else if(workInfo.state==WorkInfo.State.CANCELLED) {
                        progressView.text = "Network error."
                    }
                }
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so a CANCELLED state
                // sets the same text twice in one callback, once above and once here.
                if(workInfo?.state?.isFinished == true) {
                   if(workInfo?.state == WorkInfo.State.SUCCEEDED ) {
                        progressView.text = "Sync of offline notifications completed"
                    }else if(workInfo?.state == WorkInfo.State.FAILED ){
                        // a failed sync keeps the current text
                     }else if(workInfo?.state == WorkInfo.State.CANCELLED ){
                         progressView.text = "Network error."
                     }

                }
                // Runs on every change, after the branches above; a published "progress" value
                // replaces any text they set, otherwise their text is kept.
                workInfo?.progress?.getString("progress")?.let { progressView .text= it }
            }
        })
        // Applies the same mapping to the messages request. It stays BLOCKED until notifications
        // succeeds, and if notifications fails it moves straight to FAILED without running. Unlike
        // the notifications observer, it never reads published progress data.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(uploadMessagesReq.id).observe(this, object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if(workInfo!=null) {
                    progressCountView.text = ""
                    if(workInfo.state==WorkInfo.State.ENQUEUED)
                        progressView.text = "Once network available,we will start messages sync"
                    else if(workInfo.state==WorkInfo.State.BLOCKED){
                        // nothing to show while waiting on earlier work
                    }else if(workInfo.state==WorkInfo.State.RUNNING) {
                        progressView.text = "Syncing messages"

                    }else if(workInfo.state==WorkInfo.State.CANCELLED) {
                        progressView.text = "Network error."
                    }
                }

                if(workInfo?.state?.isFinished == true) {
                    if(workInfo?.state == WorkInfo.State.SUCCEEDED ) {
                        progressView.text = "Sync of offline records completed"
                    }else if(workInfo?.state == WorkInfo.State.FAILED ){
                        // a failed sync keeps the current text
                    }else if(workInfo?.state == WorkInfo.State.CANCELLED ){
                        progressView.text = "Network error."
                    }

                }

            }
        })

        // Observes the jobs request, which follows messages in the chain, so its RUNNING text
        // replaces the messages completion text once it starts.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(jobsRequest.id).observe(this, object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if(workInfo!=null) {
                    progressCountView.text = ""
                    if(workInfo.state== WorkInfo.State.ENQUEUED)
                        progressView.text = "Once network available,we will start messages sync"
                    else if(workInfo.state== WorkInfo.State.BLOCKED){
                        // nothing to show while waiting on earlier work
                    }else if(workInfo.state== WorkInfo.State.RUNNING) {
                        progressView.text = "Syncing Jobs"

                    }else if(workInfo.state== WorkInfo.State.CANCELLED) {
                        progressView.text = "Network error."
                    }
                }

                if(workInfo?.state?.isFinished == true) {
                    if(workInfo?.state == WorkInfo.State.SUCCEEDED ) {
                        // Uses the same text as the messages observer, so the text alone cannot
                        // tell the messages and jobs completions apart.
                        progressView.text = "Sync of offline records completed"
                    }else if(workInfo?.state == WorkInfo.State.FAILED ){
                        // a failed sync keeps the current text
                    }else if(workInfo?.state == WorkInfo.State.CANCELLED ){
                        progressView.text = "Network error."
                    }

                }

            }
        })

        // Observes the schedules request, last in the chain; its finished states are the only ones
        // that end the screen.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(schedulesRequest.id).observe(this, object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if(workInfo!=null) {
                    progressCountView.text = ""
                    if(workInfo.state==WorkInfo.State.ENQUEUED)
                        progressView.text = "Once network available,we will start messages sync"
                    else if(workInfo.state==WorkInfo.State.BLOCKED){
                        // nothing to show while waiting on earlier work
                    }else if(workInfo.state==WorkInfo.State.RUNNING) {
                        progressView.text = "Syncing Schedules"

                    }else if(workInfo.state==WorkInfo.State.CANCELLED) {
                        progressView.text = "Network error."
                    }
                }

                if(workInfo?.state?.isFinished == true) {
                    if(workInfo?.state == WorkInfo.State.SUCCEEDED ) {
                        progressView.text = "Sync of offline records completed"
                    }else if(workInfo?.state == WorkInfo.State.FAILED ){
                        // a failed sync keeps the current text
                    }else if(workInfo?.state == WorkInfo.State.CANCELLED ){
                        progressView.text = "Network error."
                    }
                    // The last step of the chain closes the screen with result 101, whichever way
                    // it ended; a failed or cancelled earlier step fails or cancels it too.
                    setResult(101)
                    // finish() destroys the activity, which removes all four lifecycle-bound
                    // observers, so later WorkInfo changes no longer touch the views.
                    finish()

                }

            }
        })
    }

}
