/*
 * Shows a timeline of infection control entries, each with its text, author, time and a marker in
 * a TimelineView. onBindViewHolder fills in the text and chooses the marker. Inactive entries and
 * comment changes get fixed icons. Other entries get an image fetched from the server by
 * loadTimelineImage on a worker thread and applied later through the row's own post.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.InfectionControlTimelineView
import com.welrolor.maintenance.timelineView.TimelineView
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.DrawableHelper
import java.text.SimpleDateFormat

class TaskTimelineAdapter2(private val context: Context, private val mInfectionControlTimelineView: List<InfectionControlTimelineView>) :
    RecyclerView.Adapter<TaskTimelineAdapter2.TaskViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_tasks_timeline, parent, false)
        // viewType comes from getItemViewType, which this class does not override, and is handed
        // to the holder to set up its TimelineView.
        return TaskViewHolder(view, viewType)
    }

    override fun getItemCount(): Int = mInfectionControlTimelineView.size

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val if_timelineData = mInfectionControlTimelineView[position]

        // if_timelineText must not be null here; the replace drops the two-character text
        // backslash-n, not real line breaks.
        holder.notesText.text = if_timelineData.if_timelineText!!.replace("\\n","")
        holder.actionByText.text = if_timelineData.if_createdBy
        // Times in the yyyy-MM-dd'T'HH:mm:ss.SSS form are shown as dd/MM/yyyy HH:mm.
        holder.actionTimeText.text = formatDate(if_timelineData.if_createdOn?:"","yyyy-MM-dd'T'HH:mm:ss.SSS","dd/MM/yyyy HH:mm")
        // The inactive check comes first, so an inactive entry gets the communication icon even
        // when it also marks a comments change.
        when {
            !if_timelineData.if_isActive -> holder.timeline.marker = DrawableHelper.getDrawable(holder.itemView.context, R.drawable.ic_communication)
            if_timelineData.if_isAdditionaCommentsChange -> holder.timeline.marker = DrawableHelper.getDrawable(holder.itemView.context, R.drawable.ic_baseline_note_24)
            else -> {
                // The URL is the image base URL followed by the entry's upload path. A recycled
                // row keeps its previous marker until this load finishes.
                loadTimelineImage(AppState.getImageBaseUrl() + if_timelineData.if_uploadPath , holder)
            }
        }
    }

    /**
     * A missing value gives empty text, and any parse or format failure is caught and also gives
     * empty text rather than an error.
     */
    private fun formatDate(date: String?, inFormat: String, recquiredFormat: String): String = try {
        if (!date.isNullOrEmpty()) {
            SimpleDateFormat(recquiredFormat).format(SimpleDateFormat(inFormat).parse(date))
        } else {
            ""
        }
    } catch (exception: Exception) {
        ""
    }

    // Loads the marker image on a background thread, falling back to the default profile icon
    private fun loadTimelineImage(url: String, holder: TaskViewHolder) {
        // Glide's get() blocks until the image is ready, so it cannot run on the main thread. The
        // result is applied on the main thread only if the holder still shows the same position.
        val position = holder.adapterPosition
        Thread {
            val marker = try {
                // Requests an 80 by 80 pixel image. Any failure, including an interrupted wait,
                // falls back to the profile icon.
                Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_profile)
                    .centerCrop()
                    .submit(80, 80)
                    .get()
            }
            catch (e: Exception) {
                ContextCompat.getDrawable(context, R.drawable.ic_profile)
            }
            holder.itemView.post {
                if (holder.adapterPosition == position) holder.timeline.marker = marker
            }
        }.start()
    }

    inner class TaskViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val notesText: TextView = itemView.findViewById(R.id.tv_tasks_action_notes)
        val actionByText: TextView = itemView.findViewById(R.id.tv_completed_actionby)
        val actionTimeText: TextView = itemView.findViewById(R.id.tv_completed_action_Time)
        val timeline: TimelineView = itemView.findViewById(R.id.tasks_timelineview)

        init {
            timeline.applyViewType(viewType)
        }
    }
}
