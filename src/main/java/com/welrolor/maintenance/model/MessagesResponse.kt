/*
 * Gson model for a dated set of messages, with flags marking system messages and read-only state.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The message list comes from the "objFamilyMessage" key.
 */
data class MessagesResponse(

    @SerializedName("objFamilyMessage")
    val messagesResponse: List<MessagesData2>,
    @SerializedName("date")
    val date: String,
    @SerializedName("isSystemMessage")
    val isSystemMessage: Boolean,
    @SerializedName("isReadOnly")
    val isReadOnly: Boolean
)
