/*
 * Schedule row used both for server parsing and for local state. isNeedToSync, isEdit and isDelete
 * have no JSON rename and default to false. The class has no no-argument constructor, so Gson
 * skips Kotlin defaults: missing booleans and Ints come out false and 0 as JVM field defaults, and
 * missing non-nullable Strings can come out null. Most of the server fields are nullable, so the
 * UI must handle absent text.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Apart from the three local flags, only maintainenceScheduleID and frequencyDesc are mutable, so
 * those values can be replaced after parsing.
 */
data class SchedulesModel2(
    var isNeedToSync: Boolean = false,
    var isEdit: Boolean = false,
    var isDelete: Boolean = false,
    @SerializedName("MaintainenceScheduleID") var maintainenceScheduleID: Int,
    @SerializedName("FK_CarehomeID") val fKCarehomeID: Int,
    @SerializedName("TaskName") val taskName: String?,
    @SerializedName("StatusText") val statusText: String?,
    @SerializedName("StatusID") val statusID: Int?,
    @SerializedName("TaskType") val taskType: Int,
    @SerializedName("TaskTypeDesc") val taskTypeDesc: String?,
    @SerializedName("Frequency") val frequency: Int,
    @SerializedName("FrequencyDesc") var frequencyDesc: String?,
    @SerializedName("StartDate") val startDate: String?,
    @SerializedName("EndDate") val endDate: String?,
    @SerializedName("NextDueDate") val nextDueDate: String?,
    @SerializedName("Location") val location: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("DayoftheWeek") val dayoftheWeek: Int,
    @SerializedName("DayoftheWeekDesc") val dayoftheWeekDesc: String?,
    @SerializedName("Dayofthemonth") val dayofthemonth: Int,
    @SerializedName("YearMonth") val yearMonth: Int?,
    @SerializedName("MonthDesc") val monthDesc: String?,
    @SerializedName("IsOverDue") val isOverDue: Int?,
    @SerializedName("YearDate") val yearDate: Int?,
    @SerializedName("CreatedBy") val createdBy: Int?,
    @SerializedName("CreatedDate") val createdDate: String?,
    @SerializedName("ModifiedBy") val modifiedBy: Int?,
    @SerializedName("ModifiedDate") val modifiedDate: String?,
    @SerializedName("IsActive") val isActive: Boolean,
)
