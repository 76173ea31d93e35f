/*
 * Carries a password change as five string fields, including UserID, that Gson maps to the JSON
 * keys named in each annotation.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("ConfirmPassword")
    val ConfirmPassword: String,
    @SerializedName("CurrentPassword")
    val CurrentPassword: String,
    @SerializedName("ModifiedBy")
    val ModifiedBy: String,
    @SerializedName("NewPassword")
    val NewPassword: String,
    @SerializedName("UserID")
    val UserID: String
)
