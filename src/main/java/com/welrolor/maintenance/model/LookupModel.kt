/*
 * Groups six lookup lists that Gson fills from the matching JSON keys, alongside an integer marked
 * as the Room primary key.
 */
package com.welrolor.maintenance.model

import androidx.annotation.NonNull
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * primaryKey has no SerializedName, so Gson matches it to a JSON key spelled primaryKey.
 */
data class LookupModel(
        @PrimaryKey @NonNull val primaryKey: Int,
        @SerializedName("TaskTypeList") val taskTypeList: List<TaskTypeList2>,
        @SerializedName("FrequncyList") val frequncyList: List<LookupItem2>,
        @SerializedName("MonthList") val monthList: List<MonthList2>,
        @SerializedName("WeekList") val weekList: List<WeekList>,
        @SerializedName("MaintenanceStatusList") val maintenanceStatusList: List<MaintenanceStatusList>,
        @SerializedName("RaisedByList") val raisedByList: List<RaisedByList2>
        )
