/*
 * Gson fills this reply from the JSON keys status and message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("message") val message: String,
)
