/*
 * Gson-mapped incident location pairing its display name with its numeric ID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class LocationOfIncident(
    @SerializedName("LocationName")
    val locationName: String,
    @SerializedName("LocationID")
    val locationID: Int
)
