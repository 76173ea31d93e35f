/*
 * Gson-mapped care home role: its numeric ID and role name.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class CareHomeRole(
    @SerializedName("CareHomeRoleID") val careHomeRoleID: Int,
    @SerializedName("RoleName") val roleName: String,
)
