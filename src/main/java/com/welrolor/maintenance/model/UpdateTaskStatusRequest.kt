/*
 * Gson turns a task status update into JSON under the listed keys. The "AdditonalComments" key
 * keeps that spelling while the property is additionalComments.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, null fields are left out of the JSON.
 */
data class UpdateTaskStatusRequest(
    @SerializedName("ID") val id: Int,
    @SerializedName("Area") val area: String?,
    @SerializedName("ActionRequiredNotes") val actionRequiredNotes: String?,
    @SerializedName("Status") val status: Int,
    @SerializedName("AdditonalComments") val additionalComments: String?,
    @SerializedName("ActionType") val actionType: String?,
    @SerializedName("CreatedBy") val createdBy: String?
)
