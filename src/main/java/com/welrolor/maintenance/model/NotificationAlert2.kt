package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class NotificationAlert(
    @SerializedName("AlertID")
    val AlertID: Int,

    @SerializedName("AlertType")
    val AlertType: Int?,

    @SerializedName("FK_MasterAlertID")
    val FK_MasterAlertID: Int?,

    @SerializedName("AlertModule")
    val AlertModule: String?,

    @SerializedName("AlertTrigger")
    val AlertTrigger: String?,

    @SerializedName("AlertTitle")
    val AlertTitle: String?,

    @SerializedName("AlertText")
    val AlertText: String?,

    @SerializedName("ActionTimeLimit")
    val ActionTimeLimit: String?,

    @SerializedName("ActionTakenDatTime")
    val ActionTakenDatTime: String?,

    @SerializedName("ActionTakenBy_UserID")
    val ActionTakenBy_UserID: String?,

    @SerializedName("IsEscalated")
    val IsEscalated: Boolean?,

    @SerializedName("IsActionTaken")
    val IsActionTaken: Boolean?,

    @SerializedName("IsActive")
    val IsActive: Boolean?,

    @SerializedName("IsCleared")
    var IsCleared: Boolean?,

    @SerializedName("IsResolved")
    var IsResolved: Boolean?,

    @SerializedName("CreatedDate")
    val CreatedDate: String?,

    @SerializedName("UploadPath")
    val UploadPath: String?,

    @SerializedName("ActualFilename")
    val ActualFilename: String?,

    @SerializedName("SentBy")
    val SentBy: String
) {
    /**
     * Lists every constructor property in declaration order. Any property added to the constructor
     * has to be added here by hand, because this override replaces the generated toString.
     */
    override fun toString(): String {
        return "NotificationAlert(AlertID=$AlertID, AlertType=$AlertType, FK_MasterAlertID=$FK_MasterAlertID, " +
                "AlertModule=$AlertModule, AlertTrigger=$AlertTrigger, AlertTitle=$AlertTitle, AlertText=$AlertText, " +
                "ActionTimeLimit=$ActionTimeLimit, ActionTakenDatTime=$ActionTakenDatTime, " +
                "ActionTakenBy_UserID=$ActionTakenBy_UserID, IsEscalated=$IsEscalated, " +
                "IsActionTaken=$IsActionTaken, IsActive=$IsActive, IsCleared=$IsCleared, " +
                "IsResolved=$IsResolved, CreatedDate=$CreatedDate, UploadPath=$UploadPath, " +
                "ActualFilename=$ActualFilename, SentBy=$SentBy)"
    }
}
