/*
 * Gson model written under the SerializedName keys exactly as cased; careHomeID is a String though
 * the other numeric fields are Int.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class JobsRequest(
@SerializedName("AssignedTo")
val assignedTo: Int,
@SerializedName("Status")
val status: Int,
@SerializedName("pageIndex")
val pageIndex: Int,
@SerializedName("pageSize")
val pageSize: Int,
@SerializedName("stringText")
val stringText: String,
@SerializedName("JobDueDate")
val jobDueDate: String,
@SerializedName("FK_CareHomeID")
val careHomeID: String
)
