/*
 * Gson fills one lookup row from JSON keys written with capitals, such as ID and LookupValue.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Created and modified dates stay as raw strings, and the property names differ from the JSON keys
 * that SerializedName gives.
 */
data class MaintenanceStatusList(
    @SerializedName("ID")
    val iD : Int,
    @SerializedName("LookupValue")
    val lookupValue : String,
    @SerializedName("OrderLevel")
    val orderLevel : Int,
    @SerializedName("CreatedBy")
    val createdBy : Int,
    @SerializedName("CreatedDate")
    val createdDate : String,
    @SerializedName("ModifiedBy")
    val modifiedBy : Int,
    @SerializedName("ModifiedDate")
    val modifiedDate : String,
    @SerializedName("IsActive")
    val isActive : Boolean
)
