/*
 * Shows a list of contact details as RecyclerView rows, one per contact, and passes a contact to
 * the caller's callback when its call button is tapped. Each holder looks up its six views once
 * when it is created, and onBindViewHolder fills them from the contact at that position. The
 * adapter never changes the list it is given.
 */
package com.welrolor.maintenance.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.ContactDetails

class ContactsAdapter(
    private val contacts: List<ContactDetails>,
    private val onCallClicked: (ContactDetails) -> Unit
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.contact_name)
        val professionText: TextView = itemView.findViewById(R.id.contact_profession)
        val emailText: TextView = itemView.findViewById(R.id.contact_email)
        val phoneText: TextView = itemView.findViewById(R.id.contact_phone)
        val addressText: TextView = itemView.findViewById(R.id.contact_address)
        val callButton: ImageButton = itemView.findViewById(R.id.contact_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contact_details_item_layout, parent, false)
        return ContactViewHolder(view)
    }

    @SuppressLint("SetTextI18n")  // Ignore hardcoded text warnings
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {

        val contact = contacts[position]
        // The six parts are joined with single spaces in this order, so an empty middle part
        // leaves a double space, for example "12", "" and "AB1" give "12  AB1", while trim below
        // removes the space left by an empty first or last part.
        val addressParts = listOf(contact.houseNumber, contact.addressLine1,
            contact.postCode, contact.town, contact.city, contact.country)
        val address = addressParts.joinToString(" ")


        holder.nameText.text = contact.usrName
        holder.professionText.text = contact.profession
        holder.addressText.text = address.trim()
        holder.emailText.text = "Email: ${contact.email}"
        holder.phoneText.text = "Phone: ${contact.mobileNumber}"

        // The listener is set on every bind, so a recycled row calls back with the contact it now
        // shows.
        holder.callButton.setOnClickListener {
            onCallClicked(contact)
        }
    }

    override fun getItemCount(): Int = contacts.size
}
