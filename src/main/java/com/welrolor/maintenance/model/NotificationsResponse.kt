/*
 * Gson fills this list from the JSON object's NotificationAlert array.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    @SerializedName("NotificationAlert")
    val notificationAlert: List<NotificationAlert2>
)
