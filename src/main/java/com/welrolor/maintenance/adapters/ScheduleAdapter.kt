/*
 * Binds schedule entries to cards in a RecyclerView, filling text fields, a status badge, a due
 * date and edit, delete and done controls for each row. One selectedPosition shared by all rows
 * decides which card shows its done panel: tapping a row's navigation icon selects it, while done,
 * delete, edit and tapping the card clear it, and every change redraws the whole list. The edit,
 * done and delete work goes to the ScheduleListener with the bound position; the adapter never
 * changes scheduleList itself.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.SchedulesModel2
import com.welrolor.maintenance.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Locale

class ScheduleAdapter(private val context: Context,
                      val scheduleList: List<SchedulesModel2>,
                      val listener: ScheduleListener
) : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    /**
     * -1 means no row is selected; any other value is the position whose done panel is visible.
     */
    private var selectedPosition = -1
    /**
     * Read both when a holder is created and on every bind, so a change reaches rows as they are
     * rebound.
     */
    var deleteEnabled: Boolean = true

    inner class ScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * taskName2, frequencyDesc2, location2 and description2 only return the private views
         * declared after them.
         */
        val taskName2: TextView
            get() = taskName
        private val taskName: TextView = itemView.findViewById(R.id.TaskName)
        val frequencyDesc2: TextView
            get() = frequencyDesc
        private val frequencyDesc: TextView = itemView.findViewById(R.id.FrequencyDesc)
        val location2: TextView
            get() = location
        private val location: TextView = itemView.findViewById(R.id.Location)
        val description2: TextView
            get() = description
        private val description: TextView = itemView.findViewById(R.id.Description)
        val overDueText: TextView = itemView.findViewById(R.id.OverDueText)
        val overDueIcon: ImageView = itemView.findViewById(R.id.OverDueIcon)
        val taskCategory: TextView = itemView.findViewById(R.id.TaskCategory)
        val dueDate: TextView = itemView.findViewById(R.id.tv_ScheduleDueDate)
        val editIcon: ImageView = itemView.findViewById(R.id.img_editSchedule)
        val deleteIcon: ImageView = itemView.findViewById(R.id.img_deleteSchedule)
        private val categoryCard: CardView =
            itemView.findViewById(R.id.cardTaskCategory_itemView_Schedule)
        val navigationIcon: ImageView = itemView.findViewById(R.id.img_rightNavigation)
        val doneLayout: LinearLayout = itemView.findViewById(R.id.doneSchedule)
        val cardView: CardView=itemView.findViewById(R.id.card_scheduleItem)

        init {

            if (deleteEnabled) {
                deleteIcon.visibility = View.VISIBLE
            } else {
                deleteIcon.visibility = View.GONE
            }

            // The category card is hidden for every row, and nothing in this adapter shows it
            // again.
            categoryCard.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_schedule, parent, false)
        return ScheduleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return scheduleList.size
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ScheduleViewHolder, positionold: Int) {
        holder.taskName2.text = scheduleList[positionold].taskName
        // The category label is filled from frequencyDesc, the same value as frequencyDesc2, even
        // though its card stays hidden.
        holder.taskCategory.text = scheduleList[positionold].frequencyDesc
        holder.frequencyDesc2.text = scheduleList[positionold].frequencyDesc
        holder.description2.text = scheduleList[positionold].description
        holder.location2.text = scheduleList[positionold].location

        val statusID: Int? = scheduleList[positionold].statusID
        // Branches are tried in order and each one sets all three status views, because a recycled
        // holder keeps whatever the previous row left. Example: status 9 with isOverDue 0 matches
        // no branch and falls to else, hiding the badge; a null statusID does the same.
        when {
            statusID == 9 && scheduleList[positionold].isOverDue == 1 -> {
                holder.overDueText.text = context.getString(R.string.OverDue)
                holder.overDueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_1_24
                    )
                )
                holder.overDueText.visibility = View.VISIBLE
                holder.overDueIcon.visibility = View.VISIBLE
                holder.navigationIcon.visibility = View.VISIBLE
            }

            // Status 5 shows its own statusText with the green icon and hides the navigation icon.
            statusID == 5 -> {
                holder.overDueText.text = scheduleList[positionold].statusText
                holder.overDueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_green_1_24
                    )
                )
                holder.overDueText.visibility = View.VISIBLE
                holder.overDueIcon.visibility = View.VISIBLE
                holder.navigationIcon.visibility = View.GONE
            }

            statusID == 6 -> {
                holder.overDueText.text = scheduleList[positionold].statusText
                holder.overDueIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_brightness_amber_1_24
                    )
                )
                holder.overDueText.visibility = View.VISIBLE
                holder.overDueIcon.visibility = View.VISIBLE
                holder.navigationIcon.visibility = View.VISIBLE
            }

            else -> {
                holder.overDueText.visibility = View.GONE
                holder.overDueIcon.visibility = View.GONE
                holder.navigationIcon.visibility = View.GONE
            }


        }


        //button click listener
        // Only the selected row shows the done panel; the others use INVISIBLE, not GONE, so every
        // row keeps the same height.
        if (selectedPosition == positionold) {
            holder.doneLayout.visibility = View.VISIBLE
        } else {
            holder.doneLayout.visibility = View.INVISIBLE

        }

        // Listeners are replaced on every bind and capture positionold, the position at bind time.
        // Selecting redraws all rows, so the previously selected row hides its done panel.
        holder.navigationIcon.setOnClickListener {
            selectedPosition = positionold
            notifyDataSetChanged()
            holder.navigationIcon.visibility = View.INVISIBLE
        }
        // onDone is told the position first; the selection is cleared afterwards so the panel
        // closes on the redraw.
        holder.doneLayout.setOnClickListener {
            listener.onDone(positionold)
            selectedPosition = -1
            notifyDataSetChanged()
            holder.navigationIcon.visibility = View.VISIBLE
        }

        // Tapping the card body closes any open done panel; the navigation icon is then kept only
        // for a status 5 row with isOverDue 1 and hidden for all others.
        holder.cardView.setOnClickListener {
            selectedPosition = -1
            notifyDataSetChanged()
            if ((scheduleList[positionold].statusID == 5)&& (scheduleList[positionold].isOverDue == 1))
                holder.navigationIcon.visibility = View.VISIBLE
            else
                holder.navigationIcon.visibility = View.GONE
        }

        //delete icon show
        if (deleteEnabled) {
            holder.deleteIcon.visibility = View.VISIBLE
        } else {
            holder.deleteIcon.visibility = View.GONE
        }
        // Deleting only reports the position and clears the selection; the adapter itself removes
        // nothing from scheduleList.
        holder.deleteIcon.setOnClickListener {
            listener.onDelete(positionold)
            selectedPosition = -1
            notifyDataSetChanged()
        }

        //edit icon show
        if (scheduleList[positionold].statusID == 5) {
            holder.editIcon.visibility = View.GONE
        } else {
            holder.editIcon.visibility = View.VISIBLE

        }
        //edit icon click
        holder.editIcon.setOnClickListener {
            listener.onEdit(positionold)
            selectedPosition = -1
            notifyDataSetChanged()
        }

        // Without a date the label is shown alone with no placeholder; otherwise the reformatted
        // date is appended to the label before formatText.
        if ((scheduleList[positionold].nextDueDate) !=null)
            holder.dueDate.text=StringUtils.formatText(context.getString(R.string.due_date)+formatDate(scheduleList[positionold].nextDueDate!!,"dd/MM/yyyy"))
        else
            holder.dueDate.text=context.getString(R.string.due_date)

    }

    /**
     * Each callback receives the position captured when the row was bound.
     */
    interface ScheduleListener {
        fun onEdit(position: Int)
        fun onDone(position: Int)
        fun onDelete(position: Int)
    }

    /**
     * Parses a string shaped as year-month-dayThour:minute and rewrites it in formatType; both
     * formats use the default time zone, so the calendar day is kept. An empty input returns an
     * empty string.
     */
    private fun formatDate(date: String, formatType: String): String {
        var formattedDate = date
        val myFormat = "yyyy-MM-dd'T'HH:mm"
        try {
            if (date.isNotEmpty()) {
                val sdformat = SimpleDateFormat(myFormat, Locale.ENGLISH)
                // DateFormat.parse reads from the start of the string and ignores trailing text,
                // so seconds after the minutes still parse.
                val d1 = sdformat.parse(date)

                val sdformat1 = SimpleDateFormat(formatType, Locale.ENGLISH)
                formattedDate = sdformat1.format(d1)
            } else {
                formattedDate = ""
            }

        } catch (e: Exception) {
            formattedDate = date
        }
        return formattedDate
    }


}
