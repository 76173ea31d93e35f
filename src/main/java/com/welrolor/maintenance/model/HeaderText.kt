/*
 * Wraps a single header string that Gson reads from the JSON key HeaderText.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class HeaderText(
    @SerializedName("HeaderText")
    val headerText: String
)
