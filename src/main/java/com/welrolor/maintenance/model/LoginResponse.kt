/*
 * Maps a login reply to one object through the SerializedName keys: a nullable status flag,
 * message and nested profile, followed by flat user fields read from the same key names when the
 * JSON is itself a user record.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep their defaults, e.g. CarehomeGroup stays 0. Only the first three
 * carry Expose, which matters only when Gson excludes fields without it.
 */
public class LoginResponse(
    @SerializedName("status")
    @Expose
    var status: Boolean? = null,

    @SerializedName("userDetails")
    @Expose
    var userDetails: UserProfileResponse? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    // The user object of a login reply (LoginResult.user) shares this class.
    @SerializedName("User_Id") val id: String = "",
    @SerializedName("FirstName") val firstName: String = "",
    @SerializedName("LastName") val lastName: String = "",
    @SerializedName("LoginUserName") val loginUserName: String = "",
    @SerializedName("UserName") val userName: String = "",
    @SerializedName("MobileNumber") val mobileNumber: String = "",
    @SerializedName("FK_RoleID") val roleID: String = "",
    @SerializedName("Designation") val designation: String = "",
    @SerializedName("FK_CarehomeID") val fk_carehomeid: String = "",
    @SerializedName("CarehomeGroup") val CarehomeGroup: Int = 0,
    @SerializedName("UploadPath") val UploadPath: String = "",
    @SerializedName("ActualFilename") val ActualFilename: String = "",
    @SerializedName("ISFisrtTime") val ISFisrtTime: Boolean = false,
    @SerializedName("IsManualAlert") val IsManualAlert: Int = 0
)
