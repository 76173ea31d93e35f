/*
 * Holds one care-home user record that Gson fills from JSON. Each property takes the value under
 * its @SerializedName key and stays null when that key is absent.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CareHomeUser {
    @SerializedName("CareHomeID")
    @Expose
    var careHomeID: Int? = null

    @SerializedName("CareHomeUserID")
    @Expose
    var careHomeUserID: Int? = null

    @SerializedName("CreatedBy")
    @Expose
    var createdBy: Int? = null

    /**
     * Dates are kept as the raw strings from the JSON and are never parsed here.
     */
    @SerializedName("CreatedDate")
    @Expose
    var createdDate: String? = null

    @SerializedName("FK_UserID")
    @Expose
    var fKUserID: Int? = null

    /**
     * A nullable Boolean keeps an absent flag (null) apart from an explicit false.
     */
    @SerializedName("IsActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("IsResponsible")
    @Expose
    var isResponsible: Boolean? = null

    @SerializedName("LocationName")
    @Expose
    var locationName: String? = null

    @SerializedName("ModifiedBy")
    @Expose
    var modifiedBy: Int? = null

    @SerializedName("ModifiedDate")
    @Expose
    var modifiedDate: String? = null

}
