/*
 * Pairs a manager name with an integer id, whose JSON key is lowercase managerid, unlike
 * ManagerName.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ManagerList(
    @SerializedName("ManagerName")
    val managerName: String,
    @SerializedName("managerid")
    val managerid: Int
)
