/*
 * Binds chat messages into one row layout that holds both a right-hand bubble for messages whose
 * messageClass is "Send" and a left-hand bubble for all others. onBindViewHolder picks the side,
 * hides the other one, and fills in the text and time. For messages of type 2 it loads the first
 * photo with Glide, either from a device path or from the server media folder built by
 * getMediaBaseUrl. Taps on either image hand the message's photo list and sender id to the
 * ItemClickListener from ConversationAdapter.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.MessagesData2
import com.welrolor.maintenance.utils.AppState
import java.text.SimpleDateFormat

class MessageAdapter(
    private val messages: List<MessagesData2>,
    val itemClick: ConversationAdapter.ItemClickListener, private val context: Context, private val isGroupMessage: Boolean
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_item, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        // mediaLink stays empty unless the first photo's path holds "MessageMedia/". For
        // "a/MessageMedia/b.jpg" it becomes "b.jpg", the text after the first such marker, and is
        // later appended to getMediaBaseUrl().
        var mediaLink = ""

        if (message.photos != null && (message.photos ?: mutableListOf()).size > 0 ){
            val splitimg = (message.photos ?: mutableListOf())[0].filePath?.split("MessageMedia/")
            mediaLink = if(splitimg != null && splitimg.size > 1) splitimg[1] else ""
        }
        // Only the exact string "Send" selects the right side; null or any other value is shown as
        // a received message on the left.
        if (message.messageClass == "Send") {
            // Both containers are set on every bind because rows are recycled and could still show
            // the other side from an earlier message.
            holder.leftContainer.visibility = View.GONE
            holder.rightContainer.visibility = View.VISIBLE
            holder.rightText.text = message.messageText
            // A null time becomes an empty string, which formatTime turns into empty text without
            // parsing.
            holder.rightTime.text = formatTime(message.messageTime ?: "", "HH:mm")
            if (message.fK_LU_MessageType != null && message.fK_LU_MessageType == 2) {
                holder.rightFrame.visibility = View.VISIBLE
                holder.rightImage.visibility = View.VISIBLE
                // Local file paths are loaded directly, anything else from the media store
                when {
                    // A path containing "/data/" counts as a file on the device, such as a
                    // just-sent photo that has no server copy yet. A type-2 message with null
                    // photos is treated as having none and falls through to the remote branch.
                    messages[position].photos?.firstOrNull()?.filePath?.contains("/data/") == true -> {
                        // The stored path is loaded as it is, with the profile icon shown while it
                        // loads.
                        Glide.with(context)
                            .load(messages[position].photos!![0].filePath ?: "")
                            .placeholder(R.drawable.ic_profile_large)
                            .into(holder.rightImage)
                    }
                    else -> {
                        Glide.with(context)
                            .load(getMediaBaseUrl() + mediaLink)
                            .placeholder(R.drawable.ic_profile_large)
                            .into(holder.rightImage)
                    }
                }
                // The badge counts the photos beyond the one shown: imageCount 3 gives "+2", while
                // null, 0 or 1 hides it.
                if (message.imageCount != null && message.imageCount ?: 0 > 1) {
                    holder.rightCount.visibility = View.VISIBLE
                    holder.rightCount.text = "+" + (message.imageCount ?: 1).minus(1)
                } else {
                    holder.rightCount.visibility = View.GONE
                }
            } else {
                holder.rightFrame.visibility = View.GONE
                holder.rightImage.visibility = View.GONE
            }
            // Only true shows the maintenance marker; false and null hide it.
            if (message.isManintainceJob == true){
                holder.rightMaintenanceLayout.visibility = View.VISIBLE
            }
            else{
              holder.rightMaintenanceLayout.visibility = View.GONE
            }
        } else {
            holder.leftContainer.visibility = View.VISIBLE
            holder.rightContainer.visibility = View.GONE
            holder.leftText.text = message.messageText
            holder.leftTime.text = formatTime(message.messageTime ?: "", "HH:mm")
            // The same image rules as on the right side, applied to the left-hand views.
            if (message.fK_LU_MessageType != null && message.fK_LU_MessageType == 2) {
                holder.leftFrame.visibility = View.VISIBLE
                holder.leftImage.visibility = View.VISIBLE
                when {
                    messages[position].photos?.firstOrNull()?.filePath?.contains("/data/") == true -> {
                        Glide.with(context)
                            .load(messages[position].photos!![0].filePath ?: "")
                            .placeholder(R.drawable.ic_profile_large)
                            .into(holder.leftImage)
                    }
                    else -> {
                        Glide.with(context)
                            .load(getMediaBaseUrl() + mediaLink)
                            .placeholder(R.drawable.ic_profile_large)
                            .into(holder.leftImage)
                    }
                }
                if (message.imageCount != null && message.imageCount ?: 0 > 1) {
                    holder.leftCount.visibility = View.VISIBLE
                    holder.leftCount.text = "+" + (message.imageCount ?: 1).minus(1)
                } else {
                    holder.leftCount.visibility = View.GONE
                }
            } else {
                holder.leftFrame.visibility = View.GONE
                holder.leftImage.visibility = View.GONE
            }
            if (message.isManintainceJob == true){
                holder.leftMaintenanceLayout.visibility = View.VISIBLE
            }
            else{
                holder.leftMaintenanceLayout.visibility = View.GONE
            }
            // Sender names appear only on received messages, and only when the adapter was built
            // for a group chat.
            if(isGroupMessage){
                holder.senderName.text = messages[position].firstname
                holder.senderName.visibility = View.VISIBLE
            }else{
                holder.senderName.visibility = View.GONE
            }
        }
        // Listeners are set on both images whichever side is visible. They pass an empty list or
        // empty id when the message has none.
        holder.leftImage.setOnClickListener {
            itemClick.onItemClick(message.photos ?: mutableListOf(), message.fK_SenderID ?: "")
        }
        holder.rightImage.setOnClickListener {
            itemClick.onItemClick(message.photos ?: mutableListOf(), message.fK_SenderID ?: "")
        }
    }

    /**
     * Parses the text with a fixed "HH:mm" pattern and reformats it with formattype. Every caller
     * here passes "HH:mm", so "09:05" comes back as "09:05". Parsing reads from the start of the
     * text, so trailing content such as seconds is ignored. Text that does not begin with a time
     * makes parse throw, and this method does not catch it.
     */
    @Throws(Exception::class)
    private fun formatTime(date: String?, formattype: String): String {
        var formatedTime = ""
        if (!date.isNullOrEmpty()) {
            val dateFormat = SimpleDateFormat("HH:mm")
            val newDate = dateFormat.parse(date)
            val requiredDateFormat = SimpleDateFormat(formattype)
            formatedTime = requiredDateFormat.format(newDate)
        }
        return formatedTime
    }

    /**
     * Joins the app's image base URL with the message media folder; a photo's mediaLink is
     * appended to this.
     */
    fun getMediaBaseUrl(): String {
        return AppState.getImageBaseUrl() + "fileimages/MessageMedia/"
    }

    /**
     * Holds every view of both bubbles, looked up once per inflated row and reused across binds.
     */
    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rightText: TextView = itemView.findViewById(R.id.tv_conversationRight)
        val leftText: TextView = itemView.findViewById(R.id.tv_conversationLeft)
        val rightImage: ImageView = itemView.findViewById(R.id.img_conversationDisplayRight)
        val leftImage: ImageView = itemView.findViewById(R.id.img_conversationDisplayLeft)
        val rightContainer: LinearLayout = itemView.findViewById(R.id.lay_conversationRight)
        val leftContainer: LinearLayout = itemView.findViewById(R.id.lay_conversationLeft)
        val rightMaintenanceLayout: LinearLayout = itemView.findViewById(R.id.lay__isMaintennanceJobRight)
        val leftMaintenanceLayout: LinearLayout = itemView.findViewById(R.id.lay__isMaintennanceJobLeft)
        val leftTime: TextView = itemView.findViewById(R.id.tv_TimeconversationLeft)
        val rightTime: TextView = itemView.findViewById(R.id.tv_TimeconversationRight)
        val leftFrame: FrameLayout = itemView.findViewById(R.id.layout_Left)
        val rightFrame: FrameLayout = itemView.findViewById(R.id.layout_Right)
        val rightCount: TextView = itemView.findViewById(R.id.text_Count_Right)
        val leftCount: TextView = itemView.findViewById(R.id.text_Count_Left)
        val senderName: TextView = itemView.findViewById(R.id.tv_senderName)
    }
}
