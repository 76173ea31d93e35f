/*
 * Gson reads one user's ID, name and role from JSON. An absent key can still leave these non-null
 * fields null.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class RaisedByList2(
    @SerializedName("UserID")
    val userID: Int,
    @SerializedName("UserName")
    val userName: String,
    @SerializedName("RoleName")
    val roleName: String
)
