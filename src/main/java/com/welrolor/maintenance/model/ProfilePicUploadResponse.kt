/*
 * Parses an upload reply holding a success flag, the stored path, an upload ID kept as a string,
 * and a message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ProfilePicUploadResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("path")
    val path: String,
    @SerializedName("masterUploadID")
    val masterUploadID: String,
    @SerializedName("message")
    val message: String
)
