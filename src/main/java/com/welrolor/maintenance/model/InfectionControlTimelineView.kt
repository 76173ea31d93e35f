/*
 * Holds one infection-control timeline entry that Gson fills from JSON keyed by the SerializedName
 * strings.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Text fields are nullable except upload path and actual filename; renaming a property leaves
 * parsing unchanged, but each key string must match the JSON exactly.
 */
data class InfectionControlTimelineView (

	@SerializedName("TimelineHeader")
	val if_timelineHeader : String?,
	@SerializedName("TimelineText")
	val if_timelineText : String?,
	@SerializedName("TaskID")
	val if_taskId : String?,
	@SerializedName("Environment")
	val if_environment : String?,
	@SerializedName("ActionRequiredNotes")
	val if_actionRequiredNotes : String?,
	@SerializedName("AssignedBy")
	val if_assignedBy : String?,
	@SerializedName("AssignedOn")
	val if_assignedOn : String?,
	@SerializedName("CreatedBy")
	val if_createdBy : String?,
	@SerializedName("CreatedOn")
	val if_createdOn : String?,
	@SerializedName("IsActive")
	val if_isActive : Boolean,
	@SerializedName("IsAdditonalCommentsChanged")
	val if_isAdditionaCommentsChange : Boolean,
	@SerializedName("UploadPath")
	val if_uploadPath : String,
	@SerializedName("ActualFilename")
	val if_actualFilename : String

)
