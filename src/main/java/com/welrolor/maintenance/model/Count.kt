/*
 * Carries one integer Gson reads from the JSON key NoOfcount.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class Count(
    @SerializedName("NoOfcount")
    val count : Int
)
