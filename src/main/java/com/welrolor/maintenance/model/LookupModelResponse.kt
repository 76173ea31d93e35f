/*
 * Wraps the lookup payload with the status flag and message of a response; primaryKey defaults to
 * 1 when built from Kotlin.
 */
package com.welrolor.maintenance.model

import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

data class LookupModelResponse(
    @PrimaryKey
    val primaryKey: Int = 1,
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val data: LookupModel,
    @SerializedName("message") val message: String

)
