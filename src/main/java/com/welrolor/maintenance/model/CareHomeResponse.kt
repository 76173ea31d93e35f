/*
 * Holds a parsed care-home reply: a status flag, CareHome2 entries from the homecares key, and a
 * message.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class CareHomeResponse(
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("homecares")
    var  homecaresList: List<CareHome2>,
    @SerializedName("message")
    var message: String
)
