/*
 * Shows a RecyclerView list of users, each row with the user's name and a round avatar loaded by
 * Glide, and reports taps on a row to a listener. onCreateViewHolder inflates row_item_all_users,
 * and onBindViewHolder passes the position to the holder's bind, which reads that entry from
 * allUsersList. allUsersList must be non-null by the time the RecyclerView asks for a count or
 * binds a row, because both read it with !!.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.utils.AppState
import de.hdodenhof.circleimageview.CircleImageView

class AllUsersAdapter(
    val context: Context,
    val allUsersList: List<UsersResponse2>?,
    val listener: UserClickListener
) : RecyclerView.Adapter<AllUsersAdapter.UserViewHolder>() {

    /**
     * Receives only the bound adapter position, not the user, so the receiver has to index the
     * same list to find who was tapped.
     */
    interface UserClickListener {
        fun onUserClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.row_item_all_users, parent, false)
        return UserViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = allUsersList!!.size

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardLayout: RelativeLayout? =
            itemView.findViewById(R.id.cardlayout)
        private val nameView: TextView? = itemView.findViewById(R.id.text_carername)
        private val messageView: TextView? = itemView.findViewById(R.id.text_message)
        private val dateView: TextView? = itemView.findViewById(R.id.text_datetime)
        private val avatarView: CircleImageView? = itemView.findViewById(R.id.img_carer)

        fun bind(position: Int) {
            val usersData = allUsersList!![position]
            nameView!!.text = usersData.userName
            // Date and message text are cleared on each bind, so a recycled row shows no text left
            // over from an earlier user.
            dateView!!.text = ""
            messageView!!.text = ""

            // The URL is the base URL plus uploadPath with spaces encoded as %20, so "my pic.png"
            // is appended as "my%20pic.png". A null uploadPath appends nothing, and ic_profile
            // shows while loading.
            Glide.with(context)
                .load(AppState.getImageBaseUrl() + (usersData.uploadPath?.replace(" ", "%20") ?: ""))
                .placeholder(R.drawable.ic_profile).into(avatarView!!)

            // Item click listener
            cardLayout!!.setOnClickListener {
                listener.onUserClick(position) // Pass the clicked position
            }
        }
    }
}
