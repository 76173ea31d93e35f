/*
 * Fall reason lookup item; both fields default to null, so it can be built with no arguments.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ReasonFallItem(
    @SerializedName("ReasonFallDesc")
    var reasonFallDesc: String? = null,
    @SerializedName("ReasonFallId")
    var reasonFallId: Int? = null
)
