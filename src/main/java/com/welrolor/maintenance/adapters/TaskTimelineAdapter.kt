/*
 * Shows a task's timeline entries as RecyclerView rows, each drawn with a TimelineView marker.
 * getItemViewType asks TimelineView for a type based on the position and item count, and the
 * holder applies that type once when it is created; RecyclerView reuses a holder only for rows of
 * the same type. onBindViewHolder fills the notes, author and time, then picks the marker. The
 * marker is a fixed icon for inactive entries or comment changes; otherwise it is an image loaded
 * from the base URL plus the entry's upload path.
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
import com.welrolor.maintenance.model.TasksTimelineViewList
import com.welrolor.maintenance.timelineView.TimelineView
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.DrawableHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskTimelineAdapter(
    private val context: Context,
    private val mtasksTimelineView: List<TasksTimelineViewList>
) : RecyclerView.Adapter<TaskTimelineAdapter.TimelineViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_item_tasks_timeline, parent, false)
        return TimelineViewHolder(view, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimelineViewType(position, itemCount)
    }

    override fun getItemCount(): Int {
        return mtasksTimelineView.size
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val timeLineViewData = mtasksTimelineView[position]

        // timelineText must be non-null here, because !! throws otherwise. The "\\n" literal is a
        // backslash followed by n, so this removes those two-character sequences, not real line
        // breaks.
        holder.actionNotesText.text = timeLineViewData.timelineText!!.replace("\\n", "")
        holder.actionByText.text = timeLineViewData.createdBy

        // The seconds are dropped: a yyyy-MM-dd'T'HH:mm:ss value is shown as dd/MM/yyyy HH:mm, and
        // a missing or unparseable value leaves the label empty.
        holder.actionTimeText.text = formatDate(
            timeLineViewData.createdOn,
            "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm"
        )

        // The branches are checked in order, so an inactive entry gets the communication icon even
        // when its comments flag is true. Only an active entry whose flag is null or false reaches
        // the image load.
        when {
            !timeLineViewData.isActive -> {
                holder.timelineView.marker =
                    DrawableHelper.getDrawable(holder.itemView.context, R.drawable.ic_communication)
            }
            timeLineViewData.isAdditionaCommentsChange == true -> {
                holder.timelineView.marker =
                    DrawableHelper.getDrawable(holder.itemView.context, R.drawable.ic_baseline_note_24)
            } else -> {
                loadMarker("${AppState.getBaseUrl()}${timeLineViewData.uploadPath}", holder)
            }
        }

    }

    /**
     * Both patterns use Locale.ENGLISH, so the result does not depend on the device locale. A null
     * or empty date, or any exception from parse, gives an empty string.
     */
    private fun formatDate(date: String?, inFormat: String, requiredFormat: String): String =
        try {
            var temp = ""
            if (!date.isNullOrEmpty()) {
                val gmt: Date = SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date)
                temp = SimpleDateFormat(requiredFormat, Locale.ENGLISH).format(gmt)
            }
            temp
        } catch (e: Exception) {
            ""
        }


    inner class TimelineViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {
        val actionNotesText: TextView = itemView.findViewById(R.id.tv_tasks_action_notes)
        val actionByText: TextView = itemView.findViewById(R.id.tv_completed_actionby)
        val actionTimeText: TextView = itemView.findViewById(R.id.tv_completed_action_Time)
        val timelineView: TimelineView = itemView.findViewById(R.id.tasks_timelineview)

        init {
            timelineView.applyViewType(viewType)
        }

    }

    private fun loadMarker(url: String, holder: TimelineViewHolder) {

        // The blocking get() has to run off the main thread; a failed load falls back to the
        // profile icon. The result is applied on the main thread only if the holder still shows
        // the same position.
        val position = holder.adapterPosition
        val thread = Thread {
            val marker = try {
                // The image is requested at 80 by 80 pixels and center-cropped before it becomes
                // the marker.
                Glide.with(context).load(url)
                    .placeholder(R.drawable.ic_profile)
                    .centerCrop().submit(80, 80).get()
            } catch (ex: java.lang.Exception) {
                ContextCompat.getDrawable(context, R.drawable.ic_profile)
            }
            holder.itemView.post {
                if (holder.adapterPosition == position) holder.timelineView.marker = marker
            }
        }
        thread.start()
    }
}
