/*
 * Models one timeline entry of a task as Gson reads it; property names may differ from their keys,
 * and only the key in SerializedName decides the match, so keys must stay spelled exactly as
 * written.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The first eight properties are nullable, while createdOn, the two flags, uploadPath and
 * actualFilename are declared non-null.
 */
data class TasksTimelineViewList(

    @SerializedName("TimelineHeader")
    val timelineHeader: String?,
    @SerializedName("TimelineText")
    val timelineText: String?,
    @SerializedName("TaskID")
    val taskId: String?,
    @SerializedName("AreaDevelopement")
    val areaDevelopment: String?,
    @SerializedName("ActionRequiredNotes")
    val actionRequirednotes: String?,
    @SerializedName("AssignedBy")
    val assinedBy: String?,
    @SerializedName("AssignedOn")
    val assignedOn: String?,
    @SerializedName("CreatedBy")
    val createdBy: String?,
    @SerializedName("CreatedOn")
    val createdOn: String,
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("IsAdditonalCommentsChanged")
    val isAdditionaCommentsChange: Boolean,
    @SerializedName("UploadPath")
    val uploadPath: String,
    @SerializedName("ActualFilename")
    val actualFilename: String
)
