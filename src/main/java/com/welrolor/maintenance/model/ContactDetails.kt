/*
 * Holds one professional contact as Gson maps it from JSON: names, profession, contact and
 * care-home IDs, email, mobile number and an optional postal address, all in mutable properties.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each property by its SerializedName key, so renaming a Kotlin property leaves the
 * JSON field unchanged, while editing an annotation string changes which key is read.
 */
data class ContactDetails(
    @SerializedName("CompanyName")var companyName: String?,
    @SerializedName("FirstName")var firstName: String,
    @SerializedName("LastName")var lastName: String,
    @SerializedName("UsrName")var usrName: String,
    @SerializedName("ProfessionalContactID")var ProfessionalContactID: Int,
    @SerializedName("UserName")var userName: String?,
    @SerializedName("Email")var email: String,
    @SerializedName("MobileNumber")var mobileNumber: String,
    @SerializedName("FK_CareHomeID")var FKCareHomeID: Int,
    @SerializedName("Profession")var profession: String,
    @SerializedName("PostCode")var postCode: String?,
    @SerializedName("HouseNumber")var houseNumber: String?,
    @SerializedName("AddressLine1")var addressLine1: String?,
    @SerializedName("AddressLine2")var addressLine2: String?,
    @SerializedName("AddressLine3")var addressLine3: String?,
    @SerializedName("Town")var town: String?,
    @SerializedName("City")var city: String?,
    @SerializedName("Country")var country: String?
)
