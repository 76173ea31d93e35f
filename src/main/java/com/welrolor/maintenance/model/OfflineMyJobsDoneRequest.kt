/*
 * Records a completed maintenance job detail with its status, actual date, doer, audit fields and
 * care home, which Gson writes under the annotated keys.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The care home ID is a string, while the other IDs are integers.
 */
data class OfflineMyJobsDoneRequest(
    @SerializedName("MJobDetailsID")
    val MJobDetailsID : Int,
    @SerializedName("FK_MaintainenceJobID")
    val fK_MaintainenceJobID : Int,
    @SerializedName("FK_Status")
    val FK_Status : Int,
    @SerializedName("ActualDate")
    val actualDate : String,
    @SerializedName("FK_MaintanceDoneBy")
    val FK_MaintanceDoneBy : Int,
    @SerializedName("CreatedBy")
    val CreatedBy : Int,
    @SerializedName("ModifiedBy")
    val ModifiedBy : Int,
    @SerializedName("IsActive")
    val IsActive : Boolean,
    @SerializedName("CreatedDate")
    val CreatedDate : String,
    @SerializedName("FK_CareHomeID")
    val careHomeId : String,
)
