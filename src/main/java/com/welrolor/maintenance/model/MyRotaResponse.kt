/*
 * Holds rota days, staff and header text lists, each nullable; Days elements are left untyped.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyRotaResponse(
        @SerializedName("Days") val Days: List<Any>?,
        @SerializedName("Staff") val staff: List<Staff>?,
        @SerializedName("HeaderText") val headerText: List<HeaderText>?
)
