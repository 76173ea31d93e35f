package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each field by its SerializedName key; the day flags IsDayOff, IsLeave and
 * IsHalfDayLeave arrive as Int while IsActive is a Boolean.
 */
data class DayDetail

    (
    @SerializedName("Dayname")
    val Dayname: String,
    @SerializedName("Date")
    val Date: String,
    @SerializedName("IsDayOff")
    val
    IsDayOff: Int,
    @SerializedName("AllocatedStaff")
    val AllocatedStaff: List<AllocatedStaff>,
    @SerializedName("IsLeave")
    val
    IsLeave: Int,
    @SerializedName("Leavetype")
    val Leavetype: String,
    @SerializedName("IsHalfDayLeave")
    val IsHalfDayLeave: Int,
    @SerializedName("IsActive")
    val IsActive: Boolean
)
