/*
 * Holds an alert id, a type string and a user id, serialized by Gson under the keys AlertId, Type
 * and UserID.
 */
package app.notification.model

import com.google.gson.annotations.SerializedName

data class NotificationResolvedRequest(
    @SerializedName("AlertId") val AlertId: Int,
    @SerializedName("Type") val type: String,
    @SerializedName("UserID") val userId: String
)
