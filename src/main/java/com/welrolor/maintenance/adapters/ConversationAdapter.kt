/*
 * Lists conversation messages grouped by date: each outer row shows a date label above a nested
 * vertical list of that date's messages. The holder gives its nested RecyclerView a layout manager
 * once, and each bind builds a new MessageAdapter from the group's messagesResponse, passing on
 * the click listener, context and group flag. toDateLabel turns the group's yyyy-MM-dd date into
 * Today, Yesterday or a formatted date. appendMessages adds groups at the end and reports only the
 * new rows.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MessagesResponse
import com.welrolor.maintenance.model.MultiImageResponse2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ConversationAdapter(
    var context: Context,
    var messageItems: MutableList<MessagesResponse>,
    var itemClick: ItemClickListener,
    var IsGroupMessage: Boolean
) : RecyclerView.Adapter<ConversationAdapter.DateViewHolder>() {

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView = itemView.findViewById<TextView>(R.id.tv_rowConversation_date)
        private val messagesList: RecyclerView =
            itemView.findViewById(R.id.recyclerView_Conversation)

        init {
            messagesList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        fun bind(position: Int) {
            val conversationItem = messageItems[position]

            dateView.text = toDateLabel(conversationItem.date)

            val msgAdapter = MessageAdapter(
                messageItems[position].messagesResponse,
                itemClick, context, IsGroupMessage
            )
            messagesList.adapter = msgAdapter

        }
    }

    interface ItemClickListener {
        fun onItemClick(images: List<MultiImageResponse2>, name: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.conversation_date_item, parent, false)
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = messageItems.size

    private fun reformatDate(
        inputDate: String?,
        formatType: String
    ): String {
        var temp = ""
        if (!inputDate.isNullOrEmpty()) {
            val gmt: Date =
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(inputDate)
            val sdf = SimpleDateFormat(formatType, Locale.ENGLISH)
            temp = sdf.format(gmt)
        }
        return temp
    }

    private fun toDateLabel(
        inputDate: String?
    ): String {
        var temp = ""
        if (!inputDate.isNullOrEmpty()) {

            // Today and the input are both formatted with this pattern, so comparing the strings
            // compares calendar days and ignores the time of day.
            val targetDateFormat = "MM/dd/yyyy"

            val currentCal: Calendar = Calendar.getInstance()
            val currentDate = SimpleDateFormat(targetDateFormat, Locale.ENGLISH).format(
                currentCal.time
            )

            val gmt: Date =
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(inputDate)
            val selectedDate = SimpleDateFormat(targetDateFormat, Locale.ENGLISH).format(
                gmt
            )

            // The calendar is reused only after currentDate has been taken from it. Moving it to
            // the input day plus one means a match with today marks the input as yesterday: an
            // input one day before today formats equal to currentDate after the add.
            currentCal.time = gmt
            currentCal.add(Calendar.DATE, 1)
            val testDate = SimpleDateFormat(targetDateFormat, Locale.ENGLISH).format(
                currentCal.time
            )

            temp = when {
                testDate.compareTo(currentDate) == 0 -> {
                    "Yesterday"
                }
                selectedDate.compareTo(currentDate) == 0 -> {
                    "Today"
                }
                else -> {
                    // Every other day, past or future, ends here: an abbreviated month name, the
                    // day, a comma with no space after it, and the year.
                    reformatDate(inputDate, "MMM dd,yyyy")
                }
            }
        }

        return temp
    }

    /**
     * The groups must be added before notifying. With 5 groups and 3 appended, the size becomes 8
     * and rows 5 to 7 are reported as inserted. An empty list reports zero rows.
     */
    fun appendMessages(messagesList: List<MessagesResponse>) {
        messageItems.addAll(messagesList)
        notifyItemRangeInserted(messageItems.size - messagesList.size, messagesList.size)
    }

}
