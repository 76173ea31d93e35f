/*
 * Gson maps a task-list reply onto this class, with the JSON "data" array filling tasksList.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class GetTasksResponse (
    @SerializedName("status")
    val status : Boolean,
    @SerializedName("data")
    val tasksList : List<TaskItem>,
    @SerializedName("message")
    val message : String
)
