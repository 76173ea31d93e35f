package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The property OpenTasksCount binds to the JSON key "data", so the Kotlin name and the wire name
 * differ.
 */
data class GetTasksCountResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val OpenTasksCount : List<UpdatedTasksAndCount>,
    @SerializedName("message") val message: String,
)
