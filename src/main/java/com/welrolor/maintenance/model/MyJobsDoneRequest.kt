/*
 * Holds a job-detail record with integer ids, a status code, a date string and an active flag,
 * mapped by Gson to annotated keys.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyJobsDoneRequest(
    @SerializedName("MJobDetailsID")
    val MJobDetailsID: Int,
    @SerializedName("FK_MaintainenceJobID")
    val fK_MaintainenceJobID: Int,
    @SerializedName("FK_Status")
    val FK_Status: Int,
    @SerializedName("ActualDate")
    val actualDate: String,
    @SerializedName("FK_MaintanceDoneBy")
    val FK_MaintanceDoneBy: Int,
    @SerializedName("CreatedBy")
    val CreatedBy: Int,
    @SerializedName("ModifiedBy")
    val ModifiedBy: Int,
    @SerializedName("IsActive")
    val IsActive: Boolean
)
