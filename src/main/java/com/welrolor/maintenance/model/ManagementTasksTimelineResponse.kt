/*
 * Timeline response: Gson maps the JSON data array into tasksTimelineViewList, alongside status
 * and message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ManagementTasksTimelineResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("data")
    val tasksTimelineViewList: List<TasksTimelineViewList>,
    @SerializedName("message")
    val message: String
)
