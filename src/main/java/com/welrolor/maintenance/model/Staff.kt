package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each field to its exact SerializedName key. ContractedHours is a String, while
 * AllocatedHours, AvailableHours and OverTime are Doubles. IsOvertime arrives as an Int rather
 * than a Boolean.
 */
data class Staff(
    @SerializedName("StaffPersonalInfoID") val StaffPersonalInfoID: Int,
    @SerializedName("Staffname") val Staffname: String,
    @SerializedName("ContractedHours") val ContractedHours: String,
    @SerializedName("AllocatedHours") val AllocatedHours: Double,
    @SerializedName("TotalShifts") val TotalShifts: Int,
    @SerializedName("AvailableHours") val AvailableHours: Double,
    @SerializedName("IsOvertime") val IsOvertime: Int,
    @SerializedName("OverTime") val OverTime: Double,
    @SerializedName("DayDetails") val DayDetails: List<DayDetail>
)
