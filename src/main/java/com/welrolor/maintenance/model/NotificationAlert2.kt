/*
 * Holds one notification alert read from JSON by Gson, with each property bound to its JSON key
 * through SerializedName, so the Kotlin names can differ from the keys in case. Every field except
 * alertID and sentBy is nullable, so a missing or null key leaves the property null. Only
 * isCleared and isResolved are var, so they can be changed after parsing while the rest stay
 * fixed.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equality and hashCode compare all nineteen constructor properties, including
 * the two mutable flags.
 */
data class NotificationAlert2(
    @SerializedName("AlertID")
    val alertID: Int,

    @SerializedName("AlertType")
    val AlertType: Int?,

    @SerializedName("FK_MasterAlertID")
    val FK_MasterAlertID: Int?,

    @SerializedName("AlertModule")
    val alertModule: String?,

    @SerializedName("AlertTrigger")
    val AlertTrigger: String?,

    @SerializedName("AlertTitle")
    val alertTitle: String?,

    @SerializedName("AlertText")
    val alertText: String?,

    @SerializedName("ActionTimeLimit")
    val actionTimeLimit: String?,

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
    var isCleared: Boolean?,

    @SerializedName("IsResolved")
    var isResolved: Boolean?,

    @SerializedName("CreatedDate")
    val createdDate: String?,

    @SerializedName("UploadPath")
    val uploadPath: String?,

    @SerializedName("ActualFilename")
    val ActualFilename: String?,

    @SerializedName("SentBy")
    val sentBy: String
) {
    /**
     * Replaces the generated toString with a hand-built string that lists all nineteen properties
     * in declaration order, though some labels follow the JSON key rather than the property name,
     * such as AlertModule for alertModule; null fields print as "null".
     */
    override fun toString(): String {
        return "NotificationAlert2(alertID=$alertID, AlertType=$AlertType, FK_MasterAlertID=$FK_MasterAlertID, " +
                "AlertModule=$alertModule, AlertTrigger=$AlertTrigger, alertTitle=$alertTitle, alertText=$alertText, " +
                "ActionTimeLimit=$actionTimeLimit, ActionTakenDatTime=$ActionTakenDatTime, " +
                "ActionTakenBy_UserID=$ActionTakenBy_UserID, IsEscalated=$IsEscalated, " +
                "IsActionTaken=$IsActionTaken, IsActive=$IsActive, isCleared=$isCleared, " +
                "IsResolved=$isResolved, createdDate=$createdDate, uploadPath=$uploadPath, " +
                "ActualFilename=$ActualFilename, sentBy=$sentBy)"
    }
}
