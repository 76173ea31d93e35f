package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The property openTasksCount binds to the JSON key "data", so the Kotlin name and the wire name
 * differ.
 */
data class GetTasksCountResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val openTasksCount : List<UpdatedTasksAndCountResponse>,
    @SerializedName("message") val message: String,
)
