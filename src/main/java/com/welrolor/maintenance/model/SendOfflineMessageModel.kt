/*
 * Gson turns this data class into JSON for an offline message, writing each property under the key
 * in its SerializedName annotation, such as IsManintainceJob for isMaintenanceJob.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The creator, sender, modifier, maintenance-job, care-home and created-time fields are var, so
 * they can be set after construction; the other fields are val and stay fixed.
 */
data class SendOfflineMessageModel(


    @SerializedName("CreatedBy")
    var CreatedBy: String,
    @SerializedName("FK_LU_MessageType")
    val FK_LU_MessageType: Int,
    @SerializedName("FK_ReceiverID")
    val FK_ReceiverID: Int,
    @SerializedName("FK_SenderID")
    var FK_SenderID: String,
    @SerializedName("IsActive")
    val IsActive: Boolean,
    @SerializedName("IsClear")
    val IsClear: Boolean,
    @SerializedName("IsGroupMessage")
    val IsGroupMessage: Boolean,
    @SerializedName("MessageText")
    val MessageText: String,
    @SerializedName("ModifiedBy")
    var ModifiedBy: String,
    @SerializedName("IsManintainceJob")
    var isMaintenanceJob:Boolean,
    @SerializedName("FK_CareHomeID")
    var fK_CareHomeID:String,
    @SerializedName("CreatedDateTime")
    var createdDateTime:String
)
