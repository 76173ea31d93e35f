package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class CareHomes(
    @SerializedName("CareHomeID")
    var CareHomeID:Int,
    @SerializedName("FK_CareHomeGroupID")
    var FK_CareHomeGroupID:Int,
    @SerializedName("LocationName")
    var LocationName:String,
    @SerializedName("Address")
    var Address:String,
    @SerializedName("City")
    var City:String,
    @SerializedName("Postcode")
    var Postcode:String,
    @SerializedName("PhoneNumber")
    var PhoneNumber:String
)
