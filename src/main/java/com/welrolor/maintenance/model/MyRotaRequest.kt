/*
 * Request body for a rota lookup; Gson sends userId as LoginID and selectedDate as RotaDateTime.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyRotaRequest

    (
    @SerializedName("LoginID")
    val userId: String,
    @SerializedName("CareHomeID")
    val careHomeId: String,
    @SerializedName("RotaDateTime")
    val selectedDate: String
)
