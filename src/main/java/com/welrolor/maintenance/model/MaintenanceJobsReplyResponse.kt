/*
 * Reply-save response: a status flag, a message, and a replyID list whose elements have no
 * declared type.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceJobsReplyResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("replyID")
    val repliedIdList: List<Any>,
    @SerializedName("message")
    val message: String
)
