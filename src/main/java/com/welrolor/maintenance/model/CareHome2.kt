/*
 * Gson model of one care home; each field reads from the key in its SerializedName, and every
 * property is a var, so code can change it after parsing.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class CareHome2(
    @SerializedName("CareHomeID")
    var careHomeID:Int,
    @SerializedName("FK_CareHomeGroupID")
    var FK_CareHomeGroupID:Int,
    @SerializedName("LocationName")
    var locationName:String,
    @SerializedName("Address")
    var address:String,
    @SerializedName("City")
    var city:String,
    @SerializedName("Postcode")
    var postcode:String,
    @SerializedName("PhoneNumber")
    var PhoneNumber:String
)
