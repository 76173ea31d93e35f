/*
 * Binds NotificationAlert2 records to notifications_item rows, turning each alert's fields into
 * formatted text and choosing which action icons appear. onBindViewHolder reads the item at the
 * given position and formats its date with the private formatDate helper. It also builds a partly
 * bold escalation line and requests a profile image from a URL built on AppState's image base URL.
 * Taps on the resolve and clear icons go to the ActionListener with the bound position, and the
 * adapter itself never changes the list.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.StringUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SetTextI18n")
class NotificationAdapter(
    private val context: Context,
    private val notificationItems: List<NotificationAlert2>,
    val listener: ActionListener
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userView: TextView = itemView.findViewById(R.id.tv_notificationItem_User)
        val dateView: TextView = itemView.findViewById(R.id.tv_notificationItem_Date)
        val nameView: TextView = itemView.findViewById(R.id.tv_notificationItem_Name)
        val messageView: TextView = itemView.findViewById(R.id.tv_notificationItem_msg)
        val timeToRespondView: TextView = itemView.findViewById(R.id.tv_notificationItem_timeToRespond)
        val resolvedCard: CardView = itemView.findViewById(R.id.card_notificationItem_resolved)
        val clearImage: ImageView = itemView.findViewById(R.id.img_clearNotification)
        val resolveImage: ImageView = itemView.findViewById(R.id.img_resolveNotification)
        val profileImage: CircleImageView = itemView.findViewById(R.id.img_profilepic)
    }

    interface ActionListener {
        fun onResolve(position: Int)
        fun onClear(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notifications_item, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Only an alertModule equal to exactly "ManualAlert" shows the sender. INVISIBLE, unlike
        // GONE, keeps the view's space in the layout for the other alerts.
        if (notificationItems[position].alertModule == "ManualAlert") {
            holder.userView.visibility = View.VISIBLE
            holder.userView.text = "Sent by " + StringUtils.display(notificationItems[position].sentBy)
        } else {
            holder.userView.visibility = View.INVISIBLE
        }

        // A null createdDate becomes an empty string, and formatDate returns empty input as an
        // empty string without parsing it.
        holder.dateView.text =
            StringUtils.display(formatDate(notificationItems[position].createdDate ?: "", "dd/MM/yyyy HH:mm"))
        holder.nameView.text = StringUtils.display(notificationItems[position].alertTitle)
        // Each two-character sequence of a backslash followed by n in alertText becomes a real
        // line break, so the stored text shows on several lines.
        holder.messageView.text =
            StringUtils.display((notificationItems[position].alertText ?: "").replace("\\n", "\n"))

        // A null or empty actionTimeLimit removes the escalation line from the layout altogether.
        if (notificationItems[position].actionTimeLimit.isNullOrEmpty()) {
            holder.timeToRespondView.visibility = View.GONE
        } else {
            holder.timeToRespondView.visibility = View.VISIBLE
            val mainText = SpannableStringBuilder()

            val boldText = StyleSpan(Typeface.BOLD)
            val start = mainText.length
            val bulletText = "Time till escalation :"
            mainText.append(bulletText)
            // The bold span covers indices 0 to 22, the length of the label. With
            // SPAN_INCLUSIVE_EXCLUSIVE the span does not spread over text appended at its end, so
            // the sentence added next stays in normal weight.
            mainText.setSpan(boldText, start, mainText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val normalText =
                " Please respond to this alert in the next " + StringUtils.display(notificationItems[position].actionTimeLimit)
            mainText.append(normalText)
            holder.timeToRespondView.text = mainText
        }

        // Spaces in uploadPath are encoded as %20, so "my pic.png" becomes "my%20pic.png". A null
        // path leaves only the base URL.
        val imageURL =
            (AppState.getImageBaseUrl() + (if (notificationItems[position].uploadPath != null)
                (notificationItems[position].uploadPath ?: "").replace(" ", "%20")
            else
                ""))


        Glide.with(context)
            .load(imageURL)
            .placeholder(R.drawable.ic_profile)
            .into(holder.profileImage)
        // The profile image is set GONE on every bind, after the Glide request has been issued.
        holder.profileImage.visibility = View.GONE

        if (notificationItems[position].isCleared == true) {
            holder.clearImage.visibility = View.GONE
        } else {
            holder.clearImage.visibility = View.VISIBLE
        }

        // This check runs after the isCleared check and sets clearImage in both branches, so the
        // clear icon's visibility depends only on isResolved. A resolved row shows the resolved
        // card and the clear icon, and an unresolved row shows only the resolve icon.
        if (notificationItems[position].isResolved == true) {
            holder.resolvedCard.visibility = View.VISIBLE
            holder.resolveImage.visibility = View.GONE
            holder.clearImage.visibility = View.VISIBLE
        } else {
            holder.resolvedCard.visibility = View.GONE
            holder.resolveImage.visibility = View.VISIBLE
            holder.clearImage.visibility = View.GONE
        }

        // Listeners are assigned again on every bind because holders are recycled, and each one
        // uses the position passed to this bind.
        holder.resolveImage.setOnClickListener {
            listener.onResolve(position)
        }

        holder.clearImage.setOnClickListener {
            listener.onClear(position)
        }
    }

    /**
     * Parses inputDate with the pattern yyyy-MM-dd'T'HH:mm and formats the result with
     * outputFormatType, both in Locale.ENGLISH. parse ignores text after the minutes, such as
     * seconds, but text that does not match the pattern throws ParseException.
     */
    private fun formatDate(inputDate: String, outputFormatType: String): String {
        if (inputDate.isNotEmpty()) {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH)
            val date = inputFormat.parse(inputDate)
            val outputFormat = SimpleDateFormat(outputFormatType, Locale.ENGLISH)
            return outputFormat.format(date!!)
        }
        return ""
    }

    override fun getItemCount() = notificationItems.size
}
