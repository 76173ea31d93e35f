/*
 * Gson reply wrapping a status flag, a message and one nested IncidentLookups object.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class IncidentLookupsResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("incidentLookups")
    val incidentLookups: IncidentLookups,
    @SerializedName("message")
    val message: String
)
