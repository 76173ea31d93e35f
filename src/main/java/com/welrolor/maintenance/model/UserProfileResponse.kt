/*
 * Bundles a user id with lists of user details and CareHomeUser entries; Gson maps userId under
 * its own name.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfileResponse(
    var userId: String,
    @SerializedName("userDetails")
    @Expose
    var userDetails: List<UserDetails2>? = null,
    @SerializedName("careHomes")
    @Expose
    var careHomes: List<CareHomeUser>? = null
)
