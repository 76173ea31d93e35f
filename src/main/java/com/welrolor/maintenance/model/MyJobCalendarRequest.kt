/*
 * Job calendar request serialized by Gson; stringText is the only field that can change after
 * construction.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyJobCalendarRequest(
        @SerializedName("Status") val status: String,
        @SerializedName("stringText") var stringText: String,
        @SerializedName("JobDueDate") val jobDueDate: String
)
