package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * All three fields are non-null types, but Gson bypasses Kotlin null checks, so an absent key can
 * still produce null here.
 */
data class RaisedByList(
    @SerializedName("UserID")
    val UserID: Int,
    @SerializedName("UserName")
    val UserName: String,
    @SerializedName("RoleName")
    val RoleName: String
)
