/*
 * Gson-mapped month lookup row: an ID, a display value, an order level, audit fields and an active
 * flag. Every field is read-only and declared non-nullable.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MonthList2(
    @SerializedName("ID")
    val id: Int,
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
