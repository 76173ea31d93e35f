/*
 * Wraps one maintenance schedule ID; Gson fills it only when the JSON key matches
 * MaintainenceScheduleID exactly.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceDoneJob(
        @SerializedName("MaintainenceScheduleID")
        val maintainenceScheduleID: Int
) {
    override fun toString(): String {
        return "MaintaianceDoneJobID(" +
                "MaintainenceScheduleID=$maintainenceScheduleID)"
    }
}
