/*
 * Groups user and family message lists with message counts, filled by Gson from the annotated
 * keys.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable, so an absent key is allowed.
 */
data class OfflineMessagesResponse(
    @SerializedName("UserMessagesData")
    val userMessagesData : List<UserMessagesData>?,

    @SerializedName("FamilyMessagesData")
    val familyMessagesData : List<UserMessagesData>?,


    @SerializedName("TotalMessageCount")
    val totalMessageCount : List<TotalMessageCount>?
)
