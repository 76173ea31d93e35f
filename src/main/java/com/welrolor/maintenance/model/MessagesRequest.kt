/*
 * Request body carrying receiver, sender, care home, a group-message flag and paging values, each
 * sent under its @SerializedName key.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MessagesRequest(
    @SerializedName("FK_ReceiverID")
    val FK_ReceiverID: String,

    @SerializedName("FK_SenderID")
    val FK_SenderID: String,

    @SerializedName("careHomeID")
    val careHomeID: String,

    @SerializedName("IsGroupMessage")
    val isGroupMessage: Boolean,

    @SerializedName("PageSize")
    val pageSize: Int,

    @SerializedName("PageNumber")
    val pageNumber: Int,
)
