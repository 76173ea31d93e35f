/*
 * Gson-mapped task type lookup row: an ID, a display value, an order level, audit fields and an
 * active flag.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * It has the same shape as MonthList2, and Gson fills each through its own SerializedName keys.
 */
data class TaskTypeList2(
    @SerializedName("ID")
    val iD: Int,
    @SerializedName("LookupValue")
    val lookupValue: String,
    @SerializedName("OrderLevel")
    val orderLevel: Int,
    @SerializedName("CreatedBy")
    val createdBy: Int,
    @SerializedName("CreatedDate")
    val createdDate: String,
    @SerializedName("ModifiedBy")
    val modifiedBy: Int,
    @SerializedName("ModifiedDate")
    val modifiedDate: String,
    @SerializedName("IsActive")
    val isActive: Boolean
)
