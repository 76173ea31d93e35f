/*
 * Gson-mapped wrapper holding only the ID of a saved maintenance job.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceJob(
    @SerializedName("MaintainenceJobID") val maintainenceJobID: Int,
)
