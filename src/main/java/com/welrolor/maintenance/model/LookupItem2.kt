/*
 * Gson maps one lookup record from JSON, matching each capitalized key such as "LookupValue" to a
 * camel-case property; the date fields stay plain strings and are not parsed here.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class LookupItem2(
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
