/*
 * Holds an upload type ID and a resident ID, which Gson maps to the JSON keys FK_UploadTypeID and
 * FK_ResidentId.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ProfileDetailsRequest(
    @SerializedName("FK_UploadTypeID")
    val FK_UploadTypeID: Int,
    @SerializedName("FK_ResidentId")
    val FK_ResidentId: Int
)
