/*
 * Pairs a maintenance schedule ID with a ModifiedBy string, serialized under the JSON keys shown.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

class MaintenanceScheduleRef (
        @SerializedName("MaintainenceScheduleID") val MaintainenceScheduleID: Int,
        @SerializedName("ModifiedBy") val ModifiedBy: String
)
