/*
 * Shows assigned tasks as RecyclerView rows with a date, assigner, area, action, notes and task
 * id, plus status labels and edit and timeline buttons. onBindViewHolder fills a row in a fixed
 * order, and later steps may override the edit button visibility set by earlier ones. The
 * showActions flag, changed through setShowActions, decides whether the buttons are shown at all.
 * Edit taps go to the caller's TaskClickListener, while timeline taps open
 * TasksTimelineViewActivity with the task attached.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ViewIds
import com.welrolor.maintenance.model.TaskItem
import com.welrolor.maintenance.ui.activities.TasksTimelineViewActivity
import com.welrolor.maintenance.utils.ReadMoreText
import com.welrolor.maintenance.utils.StringUtils
import java.text.SimpleDateFormat

class TasksAdapter(
    var context: Context,
    private val tasksList: List<TaskItem>,
    val listner: TaskClickListener
) : RecyclerView.Adapter<TasksAdapter.TaskViewHolder>() {
    /**
     * This flag is read only while binding, so a change reaches a row the next time it is bound;
     * rows already on screen keep their buttons until then.
     */
    private var showActions = true
    interface TaskClickListener {
        fun onTaskClicked(task: TaskItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_item_tasks, parent, false)
        return TaskViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tasksList.size
    }

    /**
     * This returns the default type, so all rows share one view type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    @SuppressLint("SetTextI18n")  // Ignore hardcoded text warnings
    override fun onBindViewHolder(holder: TaskViewHolder, i: Int) {
        val task: TaskItem = tasksList[i]
        // A null date becomes an empty string, which formatDate returns unchanged as an empty
        // label.
        holder.dateText.text = formatDate(
            task.assignedDate ?: "", "yyyy-MM-dd'T'HH:mm:ss",
            "dd/MM/yyyy HH:mm"
        )

        holder.assignedByText.text = "Assigned by " + (task.assignedBy ?: "")
        holder.areaText.text = task.area
        holder.actionText.text = task.actionRequired

        holder.taskIdText.text = task.taskID

        // This sets the base visibility; INVISIBLE keeps the buttons' space in the row. The
        // status, inactive and reassigned checks below may still hide the edit button.
        if (showActions) {
            holder.editButton.visibility = View.VISIBLE
            holder.timelineButton.visibility = View.VISIBLE
        } else {
            holder.editButton.visibility = View.INVISIBLE
            holder.timelineButton.visibility = View.INVISIBLE
        }


        // Notes are only set when present and non-empty; otherwise the text is cleared so a
        // recycled row does not keep the notes from whatever task it last showed.
        holder.notesView.text = ""
        if (task.additionalComments != null) {
            if (task.additionalComments!!.isNotEmpty()) {
                holder.notesView.text = "Notes : " + StringUtils.formatText(task.additionalComments)
                holder.notesView.invalidate()
            }

        }

        // Statuses 1, 2 and 3 each show exactly one of the three labels. With showActions on,
        // status 3 removes the edit button, while 1 and 2 keep it.
        when (task.status) {
            1 -> {
                holder.openStatusText.visibility = View.VISIBLE
                holder.completedStatusText.visibility = View.GONE
                holder.inProgressStatusText.visibility = View.GONE
                if(showActions)
                    holder.editButton.visibility = View.VISIBLE
            }
            2 -> {
                holder.inProgressStatusText.visibility = View.VISIBLE
                holder.completedStatusText.visibility = View.GONE
                holder.openStatusText.visibility = View.GONE
                if(showActions)
                    holder.editButton.visibility = View.VISIBLE
            }
            3 -> {
                holder.completedStatusText.visibility = View.VISIBLE
                holder.openStatusText.visibility = View.GONE
                holder.inProgressStatusText.visibility = View.GONE
                if(showActions)
                    holder.editButton.visibility = View.GONE
            }
        }

        // Listeners are set on every bind, so a recycled row acts on the task it now shows.
        holder.editButton.setOnClickListener { listner.onTaskClicked(task) }


        // Only an explicit false counts as inactive; null is treated as active. The strike-through
        // flag is added to the other paint flags, and it is cleared again for active tasks.
        if (task.isActive == false) {
            // The edit button is hidden here only when actions are shown; with showActions off it
            // stays INVISIBLE.
            if(showActions)
                holder.editButton.visibility = View.GONE
            holder.dateText.paintFlags = holder.dateText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.assignedByText.paintFlags = holder.assignedByText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.areaText.paintFlags = holder.areaText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.actionText.paintFlags = holder.actionText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.notesView.paintFlags = holder.notesView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        } else {
            holder.dateText.paintFlags = holder.dateText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.assignedByText.paintFlags = holder.assignedByText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.areaText.paintFlags = holder.areaText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.actionText.paintFlags = holder.actionText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.notesView.paintFlags = holder.notesView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        // Disable editing for reassigned tasks
        if (task.isReassigned == true) {
            // This runs last and ignores showActions, so a reassigned task never shows the edit
            // button, whatever its status or active flag.
            holder.editButton.visibility = View.GONE
        }


        // The whole task goes in the TASK_DATA extra, which putExtra accepts only because TaskItem
        // is Serializable or Parcelable. The activity is started from the adapter's context.
        holder.timelineButton.setOnClickListener { view ->
            val intent = Intent(context, TasksTimelineViewActivity::class.java)
            intent.putExtra("TASK_DATA", task)
            context.startActivity(intent)
        }
    }


    /**
     * These patterns use the device's default locale. Null, empty or unparseable input returns an
     * empty string; otherwise a yyyy-MM-dd'T'HH:mm:ss value comes back as dd/MM/yyyy HH:mm.
     */
    private fun formatDate(date: String?, inFormat: String, requiredFormat: String): String {
        var resultDate = ""
        try {
            if (date != null && date.isNotEmpty()) {
                val parsedDate = SimpleDateFormat(inFormat).parse(date)
                resultDate = SimpleDateFormat(requiredFormat).format(parsedDate)
            }
        } catch (ignored: Exception) {
        }
        return resultDate
    }

    fun setShowActions(status: Boolean) {
        showActions = status

    }

    /**
     * Each holder looks up its views once through ViewIds. notesView is a ReadMoreText, which gets
     * the "Notes : " prefix only when the task has comments.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(ViewIds.task_date)
        val assignedByText: TextView = itemView.findViewById(ViewIds.task_assigned)
        val areaText: TextView = itemView.findViewById(ViewIds.task_environment)
        val actionText: TextView = itemView.findViewById(ViewIds.task_action)
        val openStatusText: TextView = itemView.findViewById(ViewIds.task_status_open)
        val completedStatusText: TextView = itemView.findViewById(ViewIds.task_status_completed)
        val inProgressStatusText: TextView = itemView.findViewById(ViewIds.task_status_in_progress)
        val editButton: ImageButton = itemView.findViewById(ViewIds.task_edit)
        val notesView: ReadMoreText = itemView.findViewById(ViewIds.task_notes)

        val timelineButton: ImageButton = itemView.findViewById(ViewIds.task_timeline)
        val taskIdText: TextView = itemView.findViewById(ViewIds.task_id)
    }
}
