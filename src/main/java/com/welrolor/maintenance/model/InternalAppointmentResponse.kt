/*
 * Gson binds internalAppointmentId to the JSON key internalAppointmentID, alongside a status flag
 * and message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

class InternalAppointmentResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("internalAppointmentID") val internalAppointmentId : Int,
    @SerializedName("message") val message: String,
)
