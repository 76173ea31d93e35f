package com.welrolor.maintenance.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a reply missing any key still deserializes;
 * callers must null-check status and userDetails.
 */
public class LoginResponse(
    @SerializedName("status")
    @Expose
    var status: Boolean? = null,

    @SerializedName("userDetails")
    @Expose
    var userDetails: UserProfileResponse? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null
)
