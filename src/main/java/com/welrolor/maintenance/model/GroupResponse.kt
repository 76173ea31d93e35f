/*
 * Gson maps the capitalised JSON keys GroupID and GroupName onto these two properties.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class GroupResponse(
    @SerializedName("GroupID")
    val groupID: String,
    @SerializedName("GroupName")
    val groupName: String
)
