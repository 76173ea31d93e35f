/*
 * Request body for saving a maintenance job; Gson writes each property under the key in its
 * SerializedName, so the Kotlin property names don't affect the JSON.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * MaintainenceJobID is the only var, so it alone can be reassigned after construction; the other
 * properties are read-only, and careHomeID goes out as FK_CareHomeID.
 */
data class SaveMaintainenceJobsRequest(
    @SerializedName("FK_CareHomeID"    ) val careHomeID    : String,
    @SerializedName("MaintainenceJobID") var MaintainenceJobID : Int,
    @SerializedName("Title"            ) val Title             : String,
    @SerializedName("RaisedBy"         ) val RaisedBy          : Int,
    @SerializedName("SpaceOrItem"      ) val SpaceOrItem       : Int,
    @SerializedName("Date"             ) val Date              : String,
    @SerializedName("Zone"             ) val Zone              : String,
    @SerializedName("Status"           ) val Status            : Int,
    @SerializedName("Notes"            ) val Notes             : String,
    @SerializedName("AssignedTo"       ) val AssignedTo        : Int,
    @SerializedName("CreatedBy"        ) val CreatedBy         : Int,
    @SerializedName("ModifiedBy"       ) val ModifiedBy        : Int,
    @SerializedName("IsActive"         ) val IsActive           : Boolean
)
