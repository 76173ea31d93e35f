/*
 * Gson-mapped treatment location type: its display text and numeric type ID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class TreatmentLocation(
    @SerializedName("TreatmentLocationType")
    val treatmentLocationType: String,
    @SerializedName("TreatmentLocationTypeID")
    val treatmentLocationTypeID: Int)
