/*
 * Holds one upload record parsed from JSON: ids, the linked resident and upload type, file names
 * and audit fields.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Dates stay as raw strings; the JSON keys mix casing styles, so each must match the incoming key
 * exactly.
 */
data class UploadDetails(
    @SerializedName("MasterUploadID")
    val masterUploadID: Int,
    @SerializedName("FK_UploadTypeID")
    val FK_UploadTypeID: Int,
    @SerializedName("FK_ResidentId")
    val FK_ResidentId: Int,
    @SerializedName("actualFileName")
    val actualFileName: String,
    @SerializedName("CreatedBy")
    val CreatedBy: Int,
    @SerializedName("CreatedDate")
    val CreatedDate: String,
    @SerializedName("ModifiedBy")
    val ModifiedBy: Int,
    @SerializedName("ModifiedDate")
    val ModifiedDate: String,
    @SerializedName("IsActive")
    val IsActive: Boolean,
    @SerializedName("originalFileName")
    val originalFileName: String
)
