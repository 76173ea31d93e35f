package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills both properties from the "CareHomeRoleID" and "RoleName" keys.
 */
data class UsersData(
    @SerializedName("CareHomeRoleID") val CareHomeRoleID: Int,
    @SerializedName("RoleName") val RoleName: String,
)
