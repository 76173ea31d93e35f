/*
 * Holds one Gson-parsed response: a status flag, a message, and the "data" array read as timeline
 * views.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class InfectionControlTimelineResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val infectionControlTasksTimelineView: List<InfectionControlTimelineView>,
    @SerializedName("message") val message: String
)
