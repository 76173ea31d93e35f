/*
 * Pairs an incident nature type's text with its integer ID, which Gson reads from NatureType and
 * NatureTypeID.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class IncidentNatureType(
        @SerializedName("NatureType")
        val natureType: String,
        @SerializedName("NatureTypeID")
        val natureTypeID: Int) {
    override fun toString(): String {
        return "NatureOfIncidentTypeList(natureType=$natureType, natureTypeID=$natureTypeID)"
    }
}
