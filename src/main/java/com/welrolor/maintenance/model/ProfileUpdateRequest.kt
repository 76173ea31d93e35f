/*
 * Request body for updating a user profile, which Gson writes with each key spelled exactly as
 * annotated; CareHomes goes out as a JSON array of integers and IsActive as a boolean.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class ProfileUpdateRequest(
    @SerializedName("UserID") val UserID: Int,
    @SerializedName("FirstName") val FirstName: String,
    @SerializedName("LastName") val LastName: String,
    @SerializedName("Email") val Email: String,
    @SerializedName("MobileNumber") val MobileNumber: String,
    @SerializedName("UserRole") val UserRole: Int,
    @SerializedName("JobTitle") val JobTitle: String,
    @SerializedName("CareHomes") val CareHomes: List<Int>,
    @SerializedName("CreatedBy") val CreatedBy: String,
    @SerializedName("ModifiedBy") val ModifiedBy: String,
    @SerializedName("IsActive") val IsActive: Boolean
)
