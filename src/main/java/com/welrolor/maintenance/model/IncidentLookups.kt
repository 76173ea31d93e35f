/*
 * Holds, in one Gson-deserialised response, the lookup lists that incident screens choose from,
 * with JSON keys mapped by @SerializedName.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Only reasonFallList is mutable and has a default, an empty list. Every other list must be passed
 * in when the object is built in Kotlin.
 */
data class IncidentLookups(
    @SerializedName("LocationOfIncidentList")
    val locationOfIncidentList: List<LocationOfIncident>,

    @SerializedName("NatureOfIncidentTypeList")
    val natureOfIncidentTypeList: List<IncidentNatureType>,

    @SerializedName("TypeOfIncidentList")
    val typeOfIncidentList: List<TypeOfIncidentList>,

    @SerializedName("TreatmentLocationList")
    val treatmentLocationList: List<TreatmentLocation>,

    @SerializedName("StaffList")
    val staffList: List<StaffListItem>,

    @SerializedName("ResidentList")
    val residentList: List<ResidentList>,

    @SerializedName("ManagerList")
    val managerList: List<ManagerList>,

    @SerializedName("ReasonFallList")
    var reasonFallList: ArrayList<ReasonFallItem> = ArrayList()
)
