/*
 * Binds maintenance jobs to rows showing the title, raiser and zone, notes, a due or completion
 * date, a status badge, the first photo and a photo count. At most one row at a time is expanded,
 * tracked by selectedPosition; in that row the arrow and summary frame give way to the Done and
 * Reply actions. Row taps go to JobActionListener, either as action strings or as an edit callback
 * carrying the job. The only change the adapter makes to the job data is appendJobs adding new
 * jobs to myJobsList. Each change of the expanded row rebinds every row through
 * notifyDataSetChanged.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MaintenanceJobData
import com.welrolor.maintenance.schedule.MediaViewFragment
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for the list of jobs
 * MyJobsViewHolder, provides view & its details used for this adapter class
 * fun appendJobs(myJobsData: List<MaintenanceJobData>) method keeps the previous data & appends the new data, skipping duplicates
 *
 */
class MyJobsAdapter(
    val context: Context,
    val myJobsList: MutableList<MaintenanceJobData>,
    val itemClick: JobActionListener) :
    RecyclerView.Adapter<MyJobsAdapter.MyJobsViewHolder>() {
    /**
     * Index of the row that shows Done/Reply instead of the summary frame; -1 means no row is
     * expanded.
     */
    private var selectedPosition = -1
    /**
     * When false, the edit icon is hidden on every row regardless of role or status.
     */
    var editable = true

    interface JobActionListener
    {
        // JobActionType receives "Reply", "Done" or "ViewMedia" from this adapter, together with
        // the position of the tapped row.
        fun onActionClick(position: Int, JobActionType: String)
        fun onEditClick(position: Int, job: MaintenanceJobData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyJobsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(
            R.layout.row_item_myjobs, parent,
            false
        )
        return MyJobsViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyJobsViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Adds each incoming job whose maintainenceJobID is not already in myJobsList. Because each
     * new job is checked against the list as it grows, a duplicate inside the same batch is
     * skipped too. Only the appended range is then notified. Example: a list of 10 and a batch of
     * 4 where one ID already exists gives count 3, so notifyItemRangeInserted(10, 3) is called.
     */
    fun appendJobs(myJobsData: List<MaintenanceJobData>) {

        var found = true
        var count = 0
        myJobsData.forEach {
            found = false
            for (iterator in myJobsList) {
                if (iterator.maintainenceJobID == it.maintainenceJobID) {
                    found = true
                    break
                } else
                    found = false
            }
            if (!found) {
                count++
                myJobsList.add(it)
            }
        }
        notifyItemRangeInserted(myJobsList.size - count, count)
    }

    override fun getItemCount(): Int {
        return myJobsList.size
    }

    inner class MyJobsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.text_task)
        private val nameText: TextView = itemView.findViewById(R.id.text_name)
        private val descriptionText: TextView = itemView.findViewById(R.id.text_description)
        private val timeText: TextView = itemView.findViewById(R.id.text_time1)
        private val countText: TextView = itemView.findViewById(R.id.text_Count)

        fun getCountView(): TextView {
            return countText
        }

        private val maintenanceImage: ImageView = itemView.findViewById(R.id.img_maintainance)
        private val awesomeRightImage: ImageView = itemView.findViewById(R.id.img_awesomeright)
        private val doneLayout: LinearLayout = itemView.findViewById(R.id.lldone)
        private val replyLayout: LinearLayout = itemView.findViewById(R.id.llreply)
        private val frameLayout: FrameLayout = itemView.findViewById(R.id.frameLayout)
        private val frameDoneReply: FrameLayout = itemView.findViewById(R.id.frame_done_reply)
        private val rowLayout: RelativeLayout = itemView.findViewById(R.id.lay_myjobs)

        private val editItemImage: ImageView = itemView.findViewById(R.id.img_editItem)
        private val overdueText: TextView = itemView.findViewById(R.id.OverDueText)
        private val overdueIcon: ImageView = itemView.findViewById(R.id.OverDueIcon)

        @SuppressLint("NewApi", "SetTextI18n")
        fun bind(position: Int) {
            val jobData = myJobsList[position]

            // The edit icon appears only when the adapter is editable, the user role id is 18 and
            // the job is not completed (status 5).
            if (editable && AppState.getUserRoleId() == 18 && jobData.statusID != 5)
                editItemImage.visibility = View.VISIBLE
            else
                editItemImage.visibility = View.GONE

            // status 9 is shown as overdue, status 5 is a completed job
            if (jobData.statusID == 6 || jobData.statusID == 7 || jobData.statusID == 8) {
                // Statuses 6, 7 and 8 show the job's own statusText beside the amber badge
                // drawable.
                overdueText.text = jobData.statusText
                overdueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_amber_1_24
                    )
                )
                overdueText.visibility = View.VISIBLE
                overdueIcon.visibility = View.VISIBLE
            }
            else if (jobData.statusID == 9){
                // Status 9 uses a fixed string resource rather than the job's statusText.
                overdueText.text= context.getString(R.string.OverDue)
                overdueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_1_24
                    )
                )
                overdueText.visibility = View.VISIBLE
                overdueIcon.visibility = View.VISIBLE
            }
            else if(jobData.statusID == 5) {
                overdueText.text = jobData.statusText
                overdueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_green_1_24
                    )
                )
                overdueText.visibility = View.VISIBLE
                overdueIcon.visibility = View.VISIBLE
                // The arrow is hidden for completed jobs; the selection branch below sets it
                // invisible again, with the same result.
                awesomeRightImage.visibility = View.INVISIBLE
            }
            else{
                // Any other status hides both the badge text and its icon.
                overdueText.visibility = View.GONE
                overdueIcon.visibility = View.GONE

            }




            titleText.text = StringUtils.safeText(jobData.title)
            nameText.text = StringUtils.safeText(jobData.raiseByDesc) + "-" + StringUtils.safeText(jobData.zone)
            descriptionText.text = StringUtils.safeText(jobData.notes)
            // Completed jobs show completedDate and all others show date. Both are reformatted to
            // dd/MM/yyyy, and a null value becomes an empty string before formatting.
            if (jobData.statusID == 5) {
                timeText.text = context.resources.getString(R.string.completdDate) +
                        " : " + StringUtils.safeText(parseAndFormatDate(jobData.completedDate ?: "",
                        "dd/MM/yyyy"))

            } else {
                timeText.text = context.resources.getString(R.string.dueDateOptional) + " : " + StringUtils.safeText(
                    parseAndFormatDate(jobData.date ?: "", "dd/MM/yyyy")
                )
            }
            val count: Int = jobData.imagesCount
            // The count badge is visible only for two or more images. Its text is set in every
            // case, so a recycled row always carries the current number.
            if (jobData.imagesCount == 0) {
                countText.visibility = View.GONE
            } else if (jobData.imagesCount == 1) {
                countText.visibility = View.GONE
            } else {
                countText.visibility = View.VISIBLE
            }
            countText.text = "" + StringUtils.safeNumber(jobData.imagesCount)

            // Tapping the arrow clears the selection, schedules a full rebind, then sets
            // selectedPosition. The rebind runs on the next layout pass after this listener
            // returns, so it sees the new position: this row expands and any other row collapses.
            awesomeRightImage.setOnClickListener {
                selectedPosition = -1
                notifyDataSetChanged()
                selectedPosition = position
            }

            if (selectedPosition == position) {
                awesomeRightImage.visibility = View.INVISIBLE
                frameLayout.visibility = View.GONE
                frameDoneReply.visibility = View.VISIBLE
            } else {
                if (jobData.statusID != 5)
                    awesomeRightImage.visibility = View.VISIBLE
                else
                    awesomeRightImage.visibility = View.INVISIBLE

                frameLayout.visibility = View.VISIBLE
                frameDoneReply.visibility = View.GONE
            }

            // Reply and Done both require a non-empty title; without one a toast is shown and the
            // row stays expanded. After a valid tap the listener is called first, then the
            // selection is cleared and every row collapses.
            replyLayout.setOnClickListener {

                if (!jobData.title.isNullOrEmpty()) {
                    itemClick.onActionClick(position, "Reply")
                    selectedPosition = -1
                    notifyDataSetChanged()
                } else
                    Toast.makeText(context, "Job type is missing", Toast.LENGTH_LONG).show()
            }
            doneLayout.setOnClickListener {

                if (!jobData.title.isNullOrEmpty()) {
                    itemClick.onActionClick(position, "Done")
                    selectedPosition = -1
                    notifyDataSetChanged()
                } else
                    Toast.makeText(context, "Job type is missing", Toast.LENGTH_LONG).show()
            }
            // Tapping the row body collapses whichever row is currently expanded.
            rowLayout.setOnClickListener {
                selectedPosition = -1
                notifyDataSetChanged()
            }
            // The count badge, and through performClick the summary frame, report "ViewMedia" for
            // this row.
            getCountView().setOnClickListener { view ->
                itemClick.onActionClick(
                    position,
                    "ViewMedia"
                )
            }

            // Only the first image is previewed. Its URL is the media base URL, then raisedBy, a
            // slash and that image's file name. INVISIBLE keeps the image's layout space when
            // there are no images.
            if (jobData.imagesList != null && jobData.imagesList!!.size > 0) {
                maintenanceImage.visibility = View.VISIBLE

                val url =
                    MediaViewFragment.getBaseUrl() + jobData.raisedBy + "/" + jobData.imagesList!![0].fileName
                Glide.with(context).load(url).into(maintenanceImage)
            } else {
                maintenanceImage.visibility = View.INVISIBLE
            }

            // Routes taps on the summary frame through the count badge's listener, so both share
            // the same ViewMedia handling.
            frameLayout.setOnClickListener {
                getCountView().performClick()
            }
            // The Done action is hidden for completed jobs, which leaves only Reply in the
            // expanded row.
            if (jobData.statusID == 5){
                doneLayout.visibility = View.GONE
            }
            else{
                doneLayout.visibility = View.VISIBLE
            }
            // Edit passes the bound job object along with its position.
            editItemImage.setOnClickListener{
                itemClick.onEditClick(position,jobData)
            }
        }
    }

    /**
     * Parses a timestamp in yyyy-MM-dd'T'HH:mm form and reformats it with formattype; parse reads
     * from the start and ignores any trailing text. Empty input returns an empty string, and any
     * parse failure returns the input unchanged.
     */
    private fun parseAndFormatDate(date: String, formattype: String): String? {
        return try {
            if (date.isNullOrEmpty()) return ""
            val d: Date? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).parse(date)
            val f = SimpleDateFormat(formattype, Locale.ENGLISH)
            f.format(d)
        } catch (e: Exception) {
            date
        }
    }
}
