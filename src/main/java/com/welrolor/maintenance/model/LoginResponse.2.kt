package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("User_Id") val id: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("LoginUserName") val loginUserName: String,
    @SerializedName("UserName") val userName: String,
    @SerializedName("MobileNumber") val mobileNumber: String,
    @SerializedName("FK_RoleID") val roleID: String,
    @SerializedName("Designation") val designation: String,
    @SerializedName("FK_CarehomeID") val fk_carehomeid: String,
    @SerializedName("CarehomeGroup") val CarehomeGroup: Int,
    @SerializedName("UploadPath") val UploadPath: String,
    @SerializedName("ActualFilename") val ActualFilename: String,
    @SerializedName("ISFisrtTime") val ISFisrtTime: Boolean,
    @SerializedName("IsManualAlert") val IsManualAlert: Int
)
