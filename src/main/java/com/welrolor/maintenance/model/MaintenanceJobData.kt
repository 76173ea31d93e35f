/*
 * Holds one maintenance job as Gson reads it from JSON. It also has three mutable fields with no
 * JSON key of their own, which carry state the app sets after parsing.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceJobData(
    var isNeedToSync: Boolean?,
    var isDone:Boolean?,
    var editedDate: String?,
    @SerializedName("MaintainenceJobID") val maintainenceJobID: Int,
    @SerializedName("Title") val title: String?,
    @SerializedName("RaisedBy") val raisedBy: Int,
    @SerializedName("RaiseByDesc") val raiseByDesc: String?,
    @SerializedName("SpaceOrItem") val spaceOrItem: Int,
    @SerializedName("Date") val date: String?,
    @SerializedName("CompletedDate") val completedDate: String?,
    @SerializedName("Zone") val zone: String?,
    @SerializedName("Status") val status: Int,
    @SerializedName("Notes") val notes: String?,
    @SerializedName("AssignedTo") val assignedTo: Int,
    @SerializedName("ImagesCount") val imagesCount: Int,
    @SerializedName("StatusID") var statusID: Int,
    @SerializedName("StatusText") val statusText: String?,
    @SerializedName("IsOverDue") val isOverDue: Int,
    @SerializedName("Images") val imagesList: List<JobMediaFile>?
)
