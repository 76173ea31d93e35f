/*
 * Maintenance schedule task as exchanged with the server, with every field named for Gson. Only
 * the start and end dates are declared nullable, but Gson sets fields by reflection, so a
 * non-nullable String can still hold null when the key is missing. createdDate is the only field
 * that can be reassigned.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Frequency, day of week, day of month, month and date are plain Ints, and no range is checked
 * here.
 */
data class MaintenanceScheduleTask2(
        @SerializedName("MaintainenceScheduleID")
        val maintainenceScheduleId: Int,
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
        val isActive: Boolean,
        @SerializedName("CreatedDate")
        var createdDate: String
)
