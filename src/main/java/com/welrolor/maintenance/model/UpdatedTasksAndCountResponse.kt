/*
 * Gson reads TaskDetails into a nullable list of untyped items, and count into a list of Count.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class UpdatedTasksAndCountResponse(
    @SerializedName("TaskDetails")
    val updatedTasksList: List<Any>?,
    @SerializedName("count")
    val count: List<Count>
)
