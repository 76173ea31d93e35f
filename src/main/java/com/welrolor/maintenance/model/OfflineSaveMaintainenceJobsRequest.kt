/*
 * Describes one maintenance job as a flat set of JSON fields under the exact capitalised keys
 * shown, with dates kept as strings and people referenced by integer ids.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Only MaintainenceJobID is a var, so it can be reassigned on an existing instance while every
 * other field is fixed once built; careHomeId maps to the key FK_CareHomeID.
 */
data class OfflineSaveMaintainenceJobsRequest(
    @SerializedName("MaintainenceJobID")
    var MaintainenceJobID: Int,
    @SerializedName("Title")
    val Title: String,
    @SerializedName("RaisedBy")
    val RaisedBy: Int,
    @SerializedName("SpaceOrItem")
    val SpaceOrItem: Int,
    @SerializedName("Date")
    val Date: String,
    @SerializedName("Zone")
    val Zone: String,
    @SerializedName("Status")
    val Status: Int,
    @SerializedName("Notes")
    val Notes: String,
    @SerializedName("AssignedTo")
    val AssignedTo: Int,
    @SerializedName("CreatedBy")
    val CreatedBy: Int,
    @SerializedName("ModifiedBy")
    val ModifiedBy: Int,
    @SerializedName("IsActive")
    val IsActive: Boolean,
    @SerializedName("CreatedDate")
    val CreatedDate: String,
    @SerializedName("FK_CareHomeID")
    val careHomeId: String
)
