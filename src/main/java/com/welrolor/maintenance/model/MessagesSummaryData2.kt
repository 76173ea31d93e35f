package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Field names must match the JSON keys exactly, including the "IsSysemMessage" spelling. Every
 * field except UserId is nullable, so a missing key yields null; UserId is non-null in Kotlin yet
 * Gson can still leave it null.
 */
data class MessagesSummaryData(
    @SerializedName("TotalCount") val TotalCount:Int?,
    @SerializedName("FK_MessageLinkID") var FK_MessageLinkID:Int?,
    @SerializedName("UnreadMessageCount") val UnreadMessageCount:Int?,
    @SerializedName("MessageText") val MessageText:String?,
    @SerializedName("MessageDateTime") val MessageDateTime:String?,
    @SerializedName("Username") val Username:String?,
    @SerializedName("UserId") var UserId:String,
    @SerializedName("FK_RoleID") val FK_RoleID:Int?,
    @SerializedName("MessageClass") val MessageClass:String?,
    @SerializedName("UploadPath") val UploadPath:String?,
    @SerializedName("ActualFilename") val ActualFilename:String?,
    @SerializedName("IsGroupMessage") val IsGroupMessage : Boolean?,
    @SerializedName("IsSysemMessage") val isSysemMessage : Boolean?)
