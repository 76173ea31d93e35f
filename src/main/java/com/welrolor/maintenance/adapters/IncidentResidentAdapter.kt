/*
 * Lists the residents involved in an incident, one row per IncidentResidentInvolved, each showing
 * the resident name with edit and delete icons. The adapter only displays the rows. Both icons
 * hand the row index to IncidentResidentInterface, which is left to change the list and refresh
 * the adapter.
 */
package com.welrolor.maintenance.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.listeners.IncidentResidentInterface
import com.welrolor.maintenance.model.IncidentResidentInvolved

class IncidentResidentAdapter(private val incidentResidentInterface: IncidentResidentInterface, private val incidentResidents: List<IncidentResidentInvolved>) :
    RecyclerView.Adapter<IncidentResidentAdapter.IncidentResidentViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentResidentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.incident_item, parent, false)
        return IncidentResidentViewHolder(view)
    }

    override fun onBindViewHolder(holder: IncidentResidentViewHolder, position: Int) {
        val incidentResident = incidentResidents[position]
        holder.bindIncidentResident(incidentResident, position)
    }

    override fun getItemCount(): Int {
        return incidentResidents.size
    }

    /**
     * It is an inner class so the holder can reach the adapter's incidentResidentInterface when it
     * wires up the click listeners.
     */
    inner class IncidentResidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.tvFullNameItem)
        private val editImage: ImageView = itemView.findViewById(R.id.imgEditItem)
        private val deleteImage: ImageView = itemView.findViewById(R.id.imgDeleteItem)

        /**
         * The listeners capture the position given at bind time, so the callback gets the index
         * the row had when it was last bound. For example, a row bound at position 2 reports 2
         * until it is bound again.
         */
        fun bindIncidentResident(incidentResidentItem: IncidentResidentInvolved, position: Int) {
            nameText.text = incidentResidentItem.residentName
            deleteImage.setOnClickListener {
                incidentResidentInterface.onDeleteResident(position)
            }
            editImage.setOnClickListener {
                incidentResidentInterface.onEditResident(position)
            }
        }

    }
}
