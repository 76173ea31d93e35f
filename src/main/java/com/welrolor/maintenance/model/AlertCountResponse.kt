/*
 * Holds one integer alert count, which Gson fills from the JSON field AlertCount.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class AlertCountResponse(

        @SerializedName("AlertCount")
        val alertCount: Int) {
    override fun toString(): String {
        return "messages(alertCount=$alertCount)"
    }
}
