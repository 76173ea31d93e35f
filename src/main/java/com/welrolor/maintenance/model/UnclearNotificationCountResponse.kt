/*
 * Gson reply whose "messages" key holds an AlertCountResponse object, alongside a status flag and
 * a "message" text.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class UnclearNotificationCountResponse(
    @SerializedName("status")
    var status: Boolean,

    @SerializedName("messages")
    var messages: AlertCountResponse,

    @SerializedName("message")
    var message: String
)
