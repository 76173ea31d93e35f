/*
 * Holds one contact record linked to an incident log, and Gson maps each property to the JSON key
 * named in its SerializedName annotation.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Only fullName, address and contactNumber are var, so only they can change after construction.
 */
data class IncidentContact(
    @SerializedName("OtherContactID")
    val otherContactID: Int,
    @SerializedName("FK_IncidentLogID")
    val fK_IncidentLogID: Int,
    @SerializedName("FullName")
    var fullName: String,
    @SerializedName("Address")
    var address: String,
    @SerializedName("ContactNumber")
    var contactNumber: String,
    @SerializedName("IsOtherContact")
    val isOtherContact: Int,
    @SerializedName("CreatedBy")
    val createdBy: Int,
    @SerializedName("ModifiedBy")
    val modifiedBy: Int
)
