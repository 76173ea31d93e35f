/*
 * Carries the fields of a manual alert request that Gson writes as JSON under the keys shown.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Users holds integer IDs while loginUserID and groupID are strings.
 */
data class SaveManualAlertRequest(
    @SerializedName("FK_CarehomeID") val fk_CarehomeID: Int,
    @SerializedName("Title") val title: String,
    @SerializedName("AlertDescription") val alertDescription: String,
    @SerializedName("LoginUserID") val loginUserID: String,
    @SerializedName("Users") val Users: List<Int>,
    @SerializedName("IsGroupMessage") val IsGroupMessage: Boolean,
    @SerializedName("GroupID") val groupID: String
)
