/*
 * Message record read by Gson. Fields with SerializedName use the payload's lower-camel keys; the
 * five leading fields without one map under their own property names. The var fields can be
 * changed after parsing, and nearly every field is nullable, so callers must handle absent values.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MessagesData2(
    @SerializedName("fK_MessageLinkID") var FK_MessageLinkID: Int?,
    var isNeedToSync: Boolean,
    var receiverId: String?,
    var isGroupMessage: Boolean?,
    var isSystemMessage:Boolean,
    var isReadOnly:Boolean,
    @SerializedName("messageID")
    val messageID: Int,
    @SerializedName("messageText")
    val messageText: String?,
    @SerializedName("fK_LU_MessageType")
    val fK_LU_MessageType: Int?,
    @SerializedName("messageDate")
    val messageDate: String?,
    @SerializedName("messageTime")
    val messageTime: String?,
    @SerializedName("messageClass")
    val messageClass: String?,
    @SerializedName("firstname")
    val firstname: String?,
    @SerializedName("fK_SenderID")
    val fK_SenderID: String?,
    @SerializedName("isActive")
    val isActive: Boolean?,
    @SerializedName("isManintainceJob")
    val isManintainceJob: Boolean?,
    @SerializedName("imageCount")
    val imageCount: Int?,
    @SerializedName("photos")
    val photos: List<MultiImageResponse2>?,
)
