/*
 * Schedule list response: Gson fills data with SchedulesModel2 items beside a status flag and a
 * message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceListResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("data")
    val data: List<SchedulesModel2>,
    @SerializedName("message")
    val message: String
)
