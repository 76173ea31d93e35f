/*
 * Gson body pairing a resident ID string with an integer upload ID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

class ResidentUpload(
    @SerializedName("FK_ResidentId") val FK_ResidentId: String,
    @SerializedName("MasterUploadID") val MasterUploadID: Int,
    )
