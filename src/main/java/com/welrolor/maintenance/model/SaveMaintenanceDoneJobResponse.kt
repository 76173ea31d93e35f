/*
 * Done-job save response: status, message, and scheduleID parsed as a list of MaintenanceDoneJob.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class SaveMaintenanceDoneJobResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("scheduleID")
    val scheduleID: List<MaintenanceDoneJob>,
    @SerializedName("message")
    val message: String
)
