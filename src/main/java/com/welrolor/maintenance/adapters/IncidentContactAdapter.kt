/*
 * Shows a list of incident contacts, one row per item, with the full name and edit and delete
 * icons. Each bound row passes icon taps to the shared ContactActionListener. The tap carries the
 * row's position and the adapter-wide isContact flag, so the listener can tell which of its own
 * lists to change.
 */
package com.welrolor.maintenance.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.listeners.ContactActionListener
import com.welrolor.maintenance.model.IncidentContact

class IncidentContactAdapter (
    private val incidentContactInterface: ContactActionListener,
    private val incidentContactList:List<IncidentContact>,
    private val isContact: Boolean
) : RecyclerView.Adapter<IncidentContactAdapter.IncidentContactViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentContactViewHolder {
        val view = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot leaves adding the row to RecyclerView, which requires
        // that.
        return IncidentContactViewHolder(view.inflate(R.layout.incident_item, parent, false))
    }

    override fun onBindViewHolder(holder: IncidentContactViewHolder, position: Int) {
        holder.bindContact(incidentContactList[position],position)
    }
    override fun getItemCount(): Int = incidentContactList.size

    inner class IncidentContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContactFullNameItem = itemView.findViewById<TextView>(R.id.tvFullNameItem)
        private val editImage = itemView.findViewById<ImageView>(R.id.imgEditItem)
        private val deleteImage = itemView.findViewById<ImageView>(R.id.imgDeleteItem)

        /**
         * Listeners are reset on every bind, so a recycled row reports the position from its
         * latest bind, not an earlier one.
         */
        fun bindContact(incidentContactItem: IncidentContact,position: Int){
            tvContactFullNameItem.text=incidentContactItem.fullName
            deleteImage.setOnClickListener {
              incidentContactInterface.onDeleteContact(position,isContact)
            }
            editImage.setOnClickListener {
                incidentContactInterface.onEditContact(position,isContact)
            }
        }
    }
}
