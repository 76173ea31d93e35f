/*
 * Wraps the UploadDetails list that Gson reads from the response JSON.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ProfileDetailsResponse(
    @SerializedName("UploadDetails")
    val uploadDetails: List<UploadDetails>
)
