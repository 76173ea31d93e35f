/*
 * Last-sync timestamps for each data area, each a nullable string that Gson leaves null when the
 * server omits it.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * The values stay as raw strings; no date parsing happens here.
 */
data class SyncDateResponse (
    @SerializedName("LastObservationSyncDate")
    val lastObservationSyncDate:String?,
    @SerializedName("LastMessageSyncDate")
    val lastMessageSyncDate:String?,
    @SerializedName("LastAlertSyncDate")
    val lastAlertSyncDate:String?,
    @SerializedName("LastMaintainenceScheduleSyncDate")
    val lastMaintainenceScheduleSyncDate:String?,
    @SerializedName("LastMaintainenceJobsSyncDate")
    val lastMaintainenceJobsSyncDate:String?,
    @SerializedName("LastOrderSyncDate")
    val lastOrderSyncDate:String?
)
