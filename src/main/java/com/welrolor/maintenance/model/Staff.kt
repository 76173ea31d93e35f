package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each field to its exact SerializedName key. ContractedHours is a String, while
 * allocatedHours, availableHours and OverTime are Doubles. IsOvertime arrives as an Int rather
 * than a Boolean.
 */
data class Staff(
    @SerializedName("StaffPersonalInfoID") val StaffPersonalInfoID: Int,
    @SerializedName("Staffname") val Staffname: String,
    @SerializedName("ContractedHours") val ContractedHours: String,
    @SerializedName("AllocatedHours") val allocatedHours: Double,
    @SerializedName("TotalShifts") val totalShifts: Int,
    @SerializedName("AvailableHours") val availableHours: Double,
    @SerializedName("IsOvertime") val IsOvertime: Int,
    @SerializedName("OverTime") val OverTime: Double,
    @SerializedName("DayDetails") val dayDetails: List<DayDetail>
)
