/*
 * Holds task query filters that Gson maps to the capitalised JSON keys named in each annotation.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null; only status is numeric.
 */
data class GetTasksRequest(
    @SerializedName("Status")
    val statusId: Int,
    @SerializedName("TaskID")
    val taskId: String,
    @SerializedName("StartDate")
    val startDate: String,
    @SerializedName("EndDate")
    val endDate: String,
    @SerializedName("UserID")
    val userId: String,
    @SerializedName("CareHomeID")
    val CareHomeID: String
)
