/*
 * Wraps a single Int that Gson reads from the MaintainenceScheduleID key.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintainenceScheduleId(
    @SerializedName("MaintainenceScheduleID") val maintainenceId: Int
)
