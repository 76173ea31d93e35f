/*
 * Wraps one integer total read from the JSON key TotalMessageCount.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class TotalMessageCount(
    @SerializedName("TotalMessageCount")
    val totalMessageCount: Int
)
