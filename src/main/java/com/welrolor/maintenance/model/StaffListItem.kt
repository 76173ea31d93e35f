/*
 * Gson-mapped staff entry: a string user ID and a user name.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class StaffListItem(
    @SerializedName("UserID") val userID: String,
    @SerializedName("UserName") val userName: String
)
