/*
 * Holds one resident's involvement in an incident log, which Gson maps to and from JSON using the
 * SerializedName keys.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * residentName has no SerializedName, so Gson uses its field name as the JSON key. The var fields
 * can be edited after creation, while the IDs and CreatedBy and ModifiedBy stay fixed.
 */
data class IncidentResidentInvolved
    (
    @SerializedName("ResidentInvolvedID")
    val residentInvolvedID: Int,
    @SerializedName("FK_IncidentLogID")
    val fK_IncidentLogID: Int,
    @SerializedName("Fk_ResidentID")
    var fk_ResidentID: Int,
    @SerializedName("FK_CareHomeID")
    val fK_CareHomeID: Int,
    @SerializedName("IsEscalateToFamily")
    var isEscalateToFamily: Int,
    @SerializedName("FamilyMemberName")
    var familyMemberName: String,
    @SerializedName("Reason")
    var reason: String,
    @SerializedName("CreatedBy")
    val createdBy: Int,
    @SerializedName("ModifiedBy")
    val modifiedBy: Int,
    var residentName: String
) {
}
