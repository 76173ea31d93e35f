/*
 * Holds schedule and lookup lists that Gson fills from capitalised keys such as ScheduleList and
 * FrequncyList; each list is nullable, so a missing key leaves it null.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class OfflineMaintenanceScheduleModel(
    val primary: Int,
    @SerializedName("ScheduleList") val scheduleList: List<SchedulesModel2>?,
    @SerializedName("TaskTypeList") val taskTypeList: List<TaskTypeList2>?,
    @SerializedName("FrequncyList") val frequncyList: List<LookupItem2>?,
    @SerializedName("MonthList") val monthList: List<MonthList2>?,
    @SerializedName("WeekList") val weekList: List<WeekList>?,
    @SerializedName("MaintenanceStatusList") val maintenanceStatusList: List<MaintenanceStatusList>?,
    @SerializedName("RaisedByList") val raisedByList: List<RaisedByList2>?
)
