/*
 * Gson model of one maintenance schedule task, with keys in the payload's own spelling, such as
 * MaintainenceScheduleID and Dayofthemonth. Only the three dates are nullable, and only
 * maintainenceScheduleId is a var, so the id can be set after parsing while everything else stays
 * fixed.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson ignores Kotlin nullability, so a missing key for a non-null String still leaves null.
 */
data class MaintenanceScheduleTask(
    @SerializedName("MaintainenceScheduleID")
    var maintainenceScheduleId: Int,
    @SerializedName("FK_CarehomeID")
    val fk_CareHomeID: Int,
    @SerializedName("TaskName")
    val taskName: String,
    @SerializedName("TaskType")
    val taskType: Int,
    @SerializedName("Frequency")
    val freequency: Int,
    @SerializedName("StartDate")
    val startDate: String?,
    @SerializedName("EndDate")
    val endDate: String?,
    @SerializedName("ImmDueDate")
    val immDueDate: String?,
    @SerializedName("Location")
    val location: String,
    @SerializedName("Description")
    val description: String,
    @SerializedName("DayoftheWeek")
    val dayOfTheWeek: Int,
    @SerializedName("Dayofthemonth")
    val dayOfTheMonth: Int,
    @SerializedName("YearMonth")
    val month: Int,
    @SerializedName("YearDate")
    val date: Int,
    @SerializedName("CreatedBy")
    val createdBy: Int,
    @SerializedName("ModifiedBy")
    val modifiedBy: Int,
    @SerializedName("IsActive")
    val isActive: Boolean
)
