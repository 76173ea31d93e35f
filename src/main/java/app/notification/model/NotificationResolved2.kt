/*
 * Gson-mapped resolved-alert record; isNeedToSync is its only mutable field and has no JSON
 * rename.
 */
package app.notification.model

import com.google.gson.annotations.SerializedName

data class NotificationResolved2(
    val id: String,
    var isNeedToSync: Boolean,

    @SerializedName("AlertId") val AlertId: Int,
    @SerializedName("Type") val type: String,
    @SerializedName("UserID") val userId: String
)
