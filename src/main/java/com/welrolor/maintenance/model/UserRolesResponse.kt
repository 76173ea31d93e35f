/*
 * Gson fills it from JSON carrying a status flag, a message and CareHomeRole users.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class UserRolesResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("users")
    val users: List<CareHomeRole>,
    @SerializedName("message")
    val message: String
)
