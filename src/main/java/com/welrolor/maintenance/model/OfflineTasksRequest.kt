/*
 * Gson-serialized request carrying a start date, an end date, a user ID and a care home ID, all as
 * strings.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class OfflineTasksRequest(
    @SerializedName("StartDate") val startDate: String,
    @SerializedName("EndDate") val endDate: String,
    @SerializedName("UserID") val userId: String,
    @SerializedName("CareHomeID") val CareHomeID: String,
)
