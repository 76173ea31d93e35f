/*
 * Request body sent as JSON keys NewPassword and UserID, both Strings.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @SerializedName("NewPassword") val newPassword: String,
    @SerializedName("UserID") val userID: String
)
