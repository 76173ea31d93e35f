package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceJobData(
    var isNeedToSync: Boolean?,
    var isDone:Boolean?,
    var editedDate: String?,
    @SerializedName("MaintainenceJobID") val MaintainenceJobID: Int,
    @SerializedName("Title") val Title: String?,
    @SerializedName("RaisedBy") val RaisedBy: Int,
    @SerializedName("RaiseByDesc") val RaiseByDesc: String?,
    @SerializedName("SpaceOrItem") val SpaceOrItem: Int,
    @SerializedName("Date") val Date: String?,
    @SerializedName("CompletedDate") val CompletedDate: String?,
    @SerializedName("Zone") val Zone: String?,
    @SerializedName("Status") val Status: Int,
    @SerializedName("Notes") val Notes: String?,
    @SerializedName("AssignedTo") val AssignedTo: Int,
    @SerializedName("ImagesCount") val ImagesCount: Int,
    @SerializedName("StatusID") var StatusID: Int,
    @SerializedName("StatusText") val StatusText: String?,
    @SerializedName("IsOverDue") val isOverDue: Int,
    @SerializedName("Images") val imagesList: List<JobMediaFile>?
)
