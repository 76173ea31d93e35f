/*
 * One lookup entry read by Gson: ID, value, sort order, audit fields and active flag.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Created and modified dates stay raw strings; nothing here parses them.
 */
data class WeekList(
        @SerializedName("ID") val ID: Int,
        @SerializedName("LookupValue") val lookupValue: String,
        @SerializedName("OrderLevel") val orderLevel: Int,
        @SerializedName("CreatedBy") val createdBy: Int,
        @SerializedName("CreatedDate") val createdDate: String,
        @SerializedName("ModifiedBy") val modifiedBy: Int,
        @SerializedName("ModifiedDate") val modifiedDate: String,
        @SerializedName("IsActive") val isActive: Boolean
)
