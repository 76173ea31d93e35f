/*
 * Message summary payload: summary rows plus TotalMessageCount, which Gson reads as a list.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MessagesSummary(
    @SerializedName("MessagesData")
    val messagesData: List<MessagesSummaryData2>,
    @SerializedName("TotalMessageCount")
    val totalMessageCount: List<TotalMessageCount>
)
