/*
 * Holds a paged request body that Gson serializes under the keys named in SerializedName.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults ask for page index 0 with page size 100 and empty text filters; only FK_CareHomeID is
 * var, so it can change after construction.
 */
data class OfflineMyJobsRequest(
    @SerializedName("pageIndex")
    val pageIndex : Int= 0,
    @SerializedName("pageSize")
    val pageSize : Int= 100,
    @SerializedName("stringText")
    val stringText : String= "",
    @SerializedName("JobDueDate")
    val JobDueDate : String= "",
    @SerializedName("FK_CareHomeID")
    var FK_CareHomeID : String= "",
)
