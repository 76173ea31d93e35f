package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyJobsRequest(
@SerializedName("AssignedTo")
val AssignedTo: Int,
@SerializedName("Status")
val Status: Int,
@SerializedName("pageIndex")
val pageIndex: Int,
@SerializedName("pageSize")
val pageSize: Int,
@SerializedName("stringText")
val stringText: String,
@SerializedName("JobDueDate")
val JobDueDate: String,
@SerializedName("FK_CareHomeID")
val careHomeID: String
)
