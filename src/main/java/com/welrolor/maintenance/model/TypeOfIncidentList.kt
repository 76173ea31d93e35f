/*
 * Pairs an incident type name with its numeric ID, which Gson maps from the JSON keys IncidentType
 * and IncidentTypeID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class TypeOfIncidentList(
    @SerializedName("IncidentType")
    val incidentType: String,
    @SerializedName("IncidentTypeID")
    val incidentTypeID: Int
)
