package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each field by its SerializedName key; the day flags isDayOff, isLeave and
 * isHalfDayLeave arrive as Int while IsActive is a Boolean.
 */
data class DayDetail

    (
    @SerializedName("Dayname")
    val Dayname: String,
    @SerializedName("Date")
    val Date: String,
    @SerializedName("IsDayOff")
    val
    isDayOff: Int,
    @SerializedName("AllocatedStaff")
    val allocatedStaff: List<AllocatedStaff>,
    @SerializedName("IsLeave")
    val
    isLeave: Int,
    @SerializedName("Leavetype")
    val leavetype: String,
    @SerializedName("IsHalfDayLeave")
    val isHalfDayLeave: Int,
    @SerializedName("IsActive")
    val IsActive: Boolean
)
