package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Field names must match the JSON keys exactly, including the "IsSysemMessage" spelling. Every
 * field except userId is nullable, so a missing key yields null; userId is non-null in Kotlin yet
 * Gson can still leave it null.
 */
data class MessagesSummaryData2(
    @SerializedName("TotalCount") val TotalCount:Int?,
    @SerializedName("FK_MessageLinkID") var FK_MessageLinkID:Int?,
    @SerializedName("UnreadMessageCount") val unreadMessageCount:Int?,
    @SerializedName("MessageText") val messageText:String?,
    @SerializedName("MessageDateTime") val messageDateTime:String?,
    @SerializedName("Username") val username:String?,
    @SerializedName("UserId") var userId:String,
    @SerializedName("FK_RoleID") val FK_RoleID:Int?,
    @SerializedName("MessageClass") val messageClass:String?,
    @SerializedName("UploadPath") val uploadPath:String?,
    @SerializedName("ActualFilename") val ActualFilename:String?,
    @SerializedName("IsGroupMessage") val isGroupMessage : Boolean?,
    @SerializedName("IsSysemMessage") val isSysemMessage : Boolean?)
