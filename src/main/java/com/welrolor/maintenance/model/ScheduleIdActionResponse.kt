/*
 * Carries a status flag, one schedule ID and a message from a JSON response.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class, so equals, hashCode and toString do not use these fields.
 */
class ScheduleIdActionResponse (@SerializedName("status")
                                val status: Boolean,
                                @SerializedName("scheduleID")
                                val scheduleID: Int,
                                @SerializedName("message")
                                val message: String)
