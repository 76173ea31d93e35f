/*
 * Holds one resident entry of a list reply, mapping capitalised JSON keys such as EnquiryID to
 * camel-case properties.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ResidentList (
    @SerializedName("EnquiryID")
    val enquiryID:Int,
    @SerializedName("FK_CareHomeID")
    val fK_CareHomeID:Int,
    @SerializedName("Title")
    val title:String,
    @SerializedName("FirstName")
    val firstName:String,
    @SerializedName("LastName")
    val lastName:String,
    @SerializedName("PreferredName")
    val preferredName:String

)
