/*
 * Pairs a status flag and message with a list of schedule ID entries, which Gson maps from the
 * annotated JSON keys.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintainenceScheduleTaskResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("maintainenceScheduleID")
    val maintainenceScheduleId: List<MaintainenceScheduleId>,
    @SerializedName("message")
    val message: String
)
