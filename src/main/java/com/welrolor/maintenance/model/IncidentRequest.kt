/*
 * Holds one incident report as a flat set of values that Gson writes to JSON, or fills from JSON,
 * using the key named in each SerializedName annotation instead of the Kotlin property name.
 * Beyond what a data class generates, it has no methods, so every property is set once at
 * construction and only read afterwards. The resident and contact entries travel as JSON arrays
 * nested inside the same object.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Because the keys come from the annotations, renaming a property leaves the JSON unchanged, while
 * editing an annotation string changes the key that is sent or expected. Yes/no answers such as
 * IsPoliceNotified are typed Int rather than Boolean, so they appear as numbers in the JSON. The
 * time is split into separate hour and minute strings. reasonID is the only nullable property and
 * carries the FK_ReasonFallId key. Equality and copy() cover every property, both lists included,
 * since all of them sit in the primary constructor.
 */
data class IncidentRequest(

    @SerializedName("IncidentLogID")
    val incidentLogID: Int,

    @SerializedName("Fk_CarehomeID")
    val fk_CarehomeID: Int,

    @SerializedName("DateofIncident")
    val dateofIncident: String,



    @SerializedName("TimeofIncidentHour")
    val timeofIncidentHour: String,

    @SerializedName("TimeofIncidentMinutes")
    val timeofIncidentMinutes: String,


    @SerializedName("IsPoliceNotified")
    val isPoliceNotified: Int,

    @SerializedName("Staff_Involved")
    val staff_Involved: String,

    @SerializedName("FK_LU_IncidentLocationID")
    val fK_LU_IncidentLocationID: Int,

    @SerializedName("OtherLocation")
    val otherLocation: String,

    @SerializedName("IncidentDescription")
    val incidentDescription: String,

    @SerializedName("FK_NatureOfIncidentID")
    val fK_NatureOfIncidentID: Int,

    @SerializedName("FK_TypeOfIncidentID")
    val fK_TypeOfIncidentID: Int,

    @SerializedName("IncidentDetails")
    val incidentDetails: String,

    @SerializedName("IsAnyWitnessToIncident")
    val isAnyWitnessToIncident: Int,

    @SerializedName("IncidentFactualTerms")
    val incidentFactualTerms: String,

    @SerializedName("IsMedicalTreatmentProvided")
    val isMedicalTreatmentProvided: Int,

    @SerializedName("Fk_LU_TreatmentTypeID")
    val fk_LU_TreatmentTypeID: Int,

    @SerializedName("TreatmentSummary")
    val treatmentSummary: String,

    @SerializedName("ImmediateActionTaken")
    val immediateActionTaken: String,

    @SerializedName("IsEscalateToManager")
    val isEscalateToManager: Int,

    @SerializedName("ManagerName")
    val managerName: String,

    @SerializedName("CausesOfIncident")
    val causesOfIncident: String,

    @SerializedName("IsRIDDOR")
    val isRIDDOR: Int,

    @SerializedName("RIDDOR_OutcomeDetails")
    val rIDDOR_OutcomeDetails: String,

    @SerializedName("IsSafeguardingAlert")
    val isSafeguardingAlert: Int,

    @SerializedName("Is_CQC_Completed")
    val is_CQC_Completed: Int,

    @SerializedName("CQC_Ref_Number")
    val cQC_Ref_Number: String,

    @SerializedName("CQC_OutcomeDetails")
    val cQC_OutcomeDetails: String,

    @SerializedName("IsAgenciesReported")
    val isAgenciesReported: Int,

    @SerializedName("Agencies_OutcomeDetails")
    val agencies_OutcomeDetails: String,

    @SerializedName("PreventAnyReoccurrence")
    val preventAnyReoccurrence: String,

    @SerializedName("LearntLessonsFromIncident")
    val learntLessonsFromIncident: String,

    @SerializedName("CommunicateAndMonitoredLessons")
    val communicateAndMonitoredLessons: String,

    @SerializedName("OtherLocationDescription")
    val otherLocationDescription: String,

    @SerializedName("OtherTypeOfIncidentDescription")
    val otherTypeOfIncidentDescription: String,

    @SerializedName("IsPublished")
    val isPublished: Int,

    @SerializedName("CreatedBy")
    val createdBy: Int,

    @SerializedName("FK_ReasonFallId")
    val reasonID: String?,

    @SerializedName("ModifiedBy")
    val modifiedBy: Int,

    @SerializedName("IncidentResidentInvolved")
    val incidentResidentInvolved: List<IncidentResidentInvolved>,

    @SerializedName("IncidentContact")
    val incidentContact: List<IncidentContact>

)
