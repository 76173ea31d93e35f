/*
 * Carries a status flag, a message and a list of schedule IDs read from the JSON key scheduleID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ScheduleActionDoneResponse(
        @SerializedName("status")
        val status: Boolean,
        @SerializedName("scheduleID")
        val scheduleIdList: List<Any>,
        @SerializedName("message")
        val message: String) {

    override fun toString(): String {
        return "ScheduleActionDoneResponseModel(status=$status, scheduleIdList=$scheduleIdList, message=$message)"
    }
}
