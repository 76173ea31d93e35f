/*
 * Request body naming the recipient and care home. Its JSON key is "carehomeID", not "careHomeID".
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class UnclearNotificationCountRequest(
    @SerializedName("FK_RecipientID")
    val FK_RecipientID: String,

    @SerializedName("carehomeID")
    val carehomeID: String
)
