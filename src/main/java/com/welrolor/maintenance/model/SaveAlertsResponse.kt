/*
 * Gson fills status from the JSON key of the same name.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class SaveAlertsResponse(
    @SerializedName("status")
    val status: Boolean
)
