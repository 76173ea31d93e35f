/*
 * Gson reply model for a contact-details request, with a status flag, ContactDetails rows and a
 * message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ContactDetailsResponse(
    @SerializedName("status") var status: Boolean,
    @SerializedName("details") var details: ArrayList<ContactDetails>,
    @SerializedName("message") var message: String
)
