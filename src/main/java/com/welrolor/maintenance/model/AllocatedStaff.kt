/*
 * Describes one staff-to-shift allocation decoded by Gson, with shift start and end times kept as
 * raw strings.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys by the SerializedName strings, so "ShiftAbbrevation" must keep that exact
 * spelling, while the property names may change freely.
 */
data class AllocatedStaff(
    @SerializedName("FK_ShiftID")
    val FK_ShiftID: Int,
    @SerializedName("shiftName")
    val shiftName: String,
    @SerializedName("Notes")
    val notes: String,
    @SerializedName("ShiftEndTime")
    val shiftEndTime: String,
    @SerializedName("ShiftStaffAllocationID")
    val ShiftStaffAllocationID: Int,
    @SerializedName("ShiftStartTime")
    val shiftStartTime: String,
    @SerializedName("ShiftAbbrevation")
    val shiftAbbrevation: String,
    @SerializedName("IsDayOffShift")
    val IsDayOffShift: Boolean,
)
