/*
 * Describes one user record with nullable fields filled by Gson; the no-argument constructor means
 * keys missing from the JSON keep their initial values.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserDetails2 {
    /**
     * Every field carries Expose, so a Gson set to skip unexposed fields still maps all of them.
     */
    @SerializedName("CreatedBy")
    @Expose
    var createdBy: Int? = null

    @SerializedName("CreatedDate")
    @Expose
    var createdDate: String? = null

    @SerializedName("IsActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("LastName")
    @Expose
    var lastName: String? = null

    @SerializedName("MobileNumber")
    @Expose
    var mobileNumber: String? = null

    @SerializedName("ModifiedBy")
    @Expose
    var modifiedBy: Int? = null

    @SerializedName("ModifiedDate")
    @Expose
    var modifiedDate: String? = null

    @SerializedName("Password")
    @Expose
    var password: String? = null

    @SerializedName("UserID")
    @Expose
    var userID: Int? = null

    @SerializedName("UserName")
    @Expose
    var userName: String? = null

    @SerializedName("FirstName")
    @Expose
    var firstName: String? = null

    @SerializedName("IsDelete")
    @Expose
    var IsDelete: Boolean? = null

    /**
     * The annotation string must match the JSON key exactly, spelling included.
     */
    @SerializedName("ISFisrtTime")
    @Expose
    var iSFisrtTime: Boolean? = null

    @SerializedName("IsLeaderShipTeam")
    @Expose
    var IsLeaderShipTeam: Boolean? = null

    @SerializedName("JobTitle")
    @Expose
    var jobTitle: String? = null

    /**
     * Starts at 0 rather than null, so a missing RoleRank key reads as 0.
     */
    @SerializedName("RoleRank")
    @Expose
    var RoleRank: Int?=0

    @SerializedName("FK_RoleID")
    @Expose
    var fkRoleID: Int? = null


}
