/*
 * Lists message conversations in a RecyclerView, each row showing the other party's name, the
 * latest text, an unread badge, a date label and a Glide-loaded avatar. All filling happens in
 * onBindViewHolder, which picks bold fonts when unreadMessageCount is above zero and lighter ones
 * otherwise. The date label comes from formatDateLabel2, which calls FormatTime. Taps are
 * forwarded to MessageClickListener with the bound position.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.utils.AppState
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar

class MessagesAdapter(
    private val context: Context,
    private val messageItems: List<MessagesSummaryData2>,
    val listener: MessageClickListener
) : RecyclerView.Adapter<MessagesAdapter.MessageViewHolder>() {

    interface MessageClickListener {
        fun onMessageClick(position: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MessageViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.userName.text = messageItems[position].username
        // Only a messageClass of exactly "Send" (case-sensitive) adds the "You: " prefix; any
        // other or null class shows the raw text.
        holder.messageText.text = if (messageItems[position].messageClass == "Send") {
            "You: ${messageItems[position].messageText}"
        } else {
            messageItems[position].messageText
        }

        // The four fonts are loaded from assets on every bind. createFromAsset throws if a file
        // name is missing from assets.
        val customFontBold = Typeface.createFromAsset(context.assets, "montserrat_bold.ttf")
        val customFontSemiBold = Typeface.createFromAsset(context.assets, "montserrat_semibold.ttf")
        val customFontRegular = Typeface.createFromAsset(context.assets, "montserrat_regular.ttf")
        val customFontMedium = Typeface.createFromAsset(context.assets, "montserrat_medium.ttf")

        // A null or zero count takes the else branch. That branch hides the badge and also resets
        // all three fonts, so a recycled row never keeps an unread row's bold style.
        if (messageItems[position].unreadMessageCount!=null && messageItems[position].unreadMessageCount!! > 0) {
            holder.unreadBadge.visibility = View.VISIBLE
            holder.unreadBadge.text = "${messageItems[position].unreadMessageCount}"

            holder.userName.typeface = customFontBold
            holder.messageText.typeface = customFontSemiBold
            holder.dateText.typeface = customFontSemiBold

        } else {
            holder.unreadBadge.visibility = View.GONE
            holder.unreadBadge.text = ""

            holder.userName.typeface = customFontMedium
            holder.messageText.typeface = customFontRegular
            holder.dateText.typeface = customFontRegular

        }

        holder.dateText.text = formatDateLabel2(messageItems[position].messageDateTime ?: "")

        // Unlike the users list, the path goes under "fileimages/" beneath the base URL, with
        // spaces encoded as %20.
        Glide.with(context)
            .load("${AppState.getImageBaseUrl()}fileimages/${messageItems[position].uploadPath?.replace(" ", "%20") ?: ""}")
            .placeholder(R.drawable.ic_profile)
            .into(holder.profileImage)

        holder.itemView.setOnClickListener {
            listener.onMessageClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.all_messages_item, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount() = messageItems.size

    /**
     * The fields are non-null types, so all_messages_item must contain all five ids or holder
     * construction fails.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.tv_message_messageItem)
        val userName: TextView = itemView.findViewById(R.id.tv_name_messageItem)
        val dateText: TextView = itemView.findViewById(R.id.tv_date_messageItem)
        val profileImage: CircleImageView = itemView.findViewById(R.id.img_profile_messageItem)
        val unreadBadge: TextView = itemView.findViewById(R.id.tv_count_unread)
    }

    /**
     * Parses a "yyyy-MM-dd'T'HH:mm" string and reformats it with the given pattern. Null, empty or
     * unparsable input yields "". Trailing text such as seconds is ignored, because parse(String)
     * stops once the pattern is matched.
     */
    private fun FormatTime(date: String?, formattype: String): String {
        var outputDate = ""
        try {
            if (date != null && date != "") {
                val df_input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
                val convertedDate = df_input.parse(date)
                //Getting Time in String
                val df_output = SimpleDateFormat(formattype)
                outputDate = df_output.format(convertedDate)

            }
        } catch (e: java.lang.Exception) {
            outputDate = ""
        }
        return outputDate
    }

    /**
     * Both today and the message date are rendered as MM/dd/yyyy and compared as text, so the test
     * is by calendar day in the default time zone. A message at 14:07 today shows "14:07", while
     * one from any other day shows that day as dd/MM/yyyy.
     */
    private fun formatDateLabel2(date: String?) : String{
        var outputDate= ""
        try {
            if(date!=null && date!="") {
                val dateFormat = SimpleDateFormat("MM/dd/yyyy")
                val cal1 = Calendar.getInstance()
                val currentdate = dateFormat.format(cal1.time)

                //Getting Date from string
                val df_input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
                val convertedDate = df_input.parse(date)
                //Getting Date in String
                val displayDate = dateFormat.format(convertedDate)

                if (displayDate.compareTo(currentdate) == 0) {
                    outputDate = FormatTime(date,"HH:mm")
                } else {
                    outputDate = FormatTime(date,"dd/MM/yyyy")
                }
            }
        }
        catch (e: java.lang.Exception) {
            outputDate = ""
        }

        return outputDate
    }

}
