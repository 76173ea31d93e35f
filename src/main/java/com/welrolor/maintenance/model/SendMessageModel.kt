/*
 * Describes a chat message payload that Gson turns into JSON, with the JSON key for each property
 * fixed by SerializedName. For example, isMaintenanceJob is written under the key
 * IsManintainceJob. All fields are non-null, and the sender, creator, modifier, receiver name,
 * care home and maintenance-job flag are var, so they can be filled in after construction.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class SendMessageModel(
    @SerializedName("CreatedBy")
    var CreatedBy: String,
    @SerializedName("FK_LU_MessageType")
    val FK_LU_MessageType: Int,
    @SerializedName("FK_ReceiverID")
    val fK_ReceiverID: Int,
    @SerializedName("FK_SenderID")
    var FK_SenderID: String,
    @SerializedName("IsActive")
    val IsActive: Int,
    @SerializedName("IsClear")
    val IsClear: Boolean,
    @SerializedName("IsGroupMessage")
    val IsGroupMessage: Boolean,
    @SerializedName("MessageText")
    val MessageText: String,
    @SerializedName("ModifiedBy")
    var ModifiedBy: String,
    @SerializedName("IsManintainceJob")
    var isMaintenanceJob: Boolean,
    @SerializedName("FK_ReceiverName")
    var fK_ReceiverName: String, // used to send receiver Name
    @SerializedName("careHomeID")
    var careHomeID: String
) {
    /**
     * Lists all twelve properties in declaration order, using the property names as labels.
     */
    override fun toString(): String {
        return "SendMessageModel(CreatedBy=$CreatedBy, FK_LU_MessageType=$FK_LU_MessageType, fK_ReceiverID=$fK_ReceiverID, FK_SenderID=$FK_SenderID, IsActive=$IsActive, IsClear=$IsClear, IsGroupMessage=$IsGroupMessage, MessageText=$MessageText, ModifiedBy=$ModifiedBy, isMaintenanceJob=$isMaintenanceJob, fK_ReceiverName=$fK_ReceiverName, careHomeID=$careHomeID)"
    }
}
