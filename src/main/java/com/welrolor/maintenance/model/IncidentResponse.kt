/*
 * Gson reply model whose incidents field arrives as one String, beside a status and a message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class IncidentResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("incidents")
    val incidents: String,
    @SerializedName("message")
    val message: String
)
