/*
 * Save-job response: status, message, and maintainenceJobID parsed as a list of MaintenanceJob
 * entries.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class SaveMaintenanceJobResponse
    (
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("maintainenceJobID")
    val maintainenceJobID: List<MaintenanceJob>,
    @SerializedName("message")
    val message: String

)
