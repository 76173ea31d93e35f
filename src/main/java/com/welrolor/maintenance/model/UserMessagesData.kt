package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reply row for user messages; every field is nullable because Gson leaves absent keys as
 * null, so callers must null-check. The "IsSysemMessage" key is matched verbatim, and both
 * conversation lists reuse MessagesData2.
 */
data class UserMessagesData(
    @SerializedName("MessageID") val messageID: Int?,
    @SerializedName("TotalCount") val totalCount: Int?,
    @SerializedName("FK_MessageLinkID") val FK_MessageLinkID: Int?,
    @SerializedName("UnreadMessageCount") val unreadMessageCount: Int?,
    @SerializedName("MessageText") val messageText: String?,
    @SerializedName("MessageDateTime") val messageDateTime: String?,
    @SerializedName("Username") val username: String?,
    @SerializedName("UserId") val userId: String?,
    @SerializedName("FK_RoleID") val fK_RoleID: Int?,
    @SerializedName("UploadPath") val uploadPath: String?,
    @SerializedName("ActualFilename") val actualFilename: String?,
    @SerializedName("MessageClass") val messageClass: String?,
    @SerializedName("IsGroupMessage") val isGroupMessage: Boolean?,
    @SerializedName("IsSysemMessage") val isSysemMessage: Boolean?,
    @SerializedName("DetailsConversation") val detailsConversation: List<MessagesData2>?,
    @SerializedName("FamilyDetailsConversation") val familyDetailsConversation: List<MessagesData2>?,

)
