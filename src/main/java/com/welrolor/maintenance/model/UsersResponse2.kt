/*
 * User record that Gson fills from JSON and that can be written to and rebuilt from an Android
 * Parcel. writeToParcel sends ten values in field order and the Parcel constructor reads them back
 * in that order, with CREATOR as the platform's entry point, so a field added or moved must be
 * changed in all three places.
 */
package com.welrolor.maintenance.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * IsActive arrives as a string here, and isGroupContact is the only non-null number.
 */
data class UsersResponse2(
    @SerializedName("UserID") val userID: String,
    @SerializedName("UserName") val userName: String?,
    @SerializedName("Email") val email: String?,
    @SerializedName("MobileNumber") val mobileNumber: String?,
    @SerializedName("RoleName") val roleName: String?,
    @SerializedName("FK_RoleID") val fK_RoleID: Int?,
    @SerializedName("IsActive") val isActive: String?,
    @SerializedName("UploadPath") val uploadPath: String?,
    @SerializedName("ActualFilename") val actualFilename: String?,
    @SerializedName("IsGroupContact") val isGroupContact: Int
) : Parcelable {

    /**
     * Reads must follow exactly the order and types used in writeToParcel; a null userID is read
     * back as an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    /**
     * For example, a user with fK_RoleID = 5 writes it as a tagged value that readValue returns as
     * 5, and a null role writes a null tag that reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(userName)
        parcel.writeString(email)
        parcel.writeString(mobileNumber)
        parcel.writeString(roleName)
        // fK_RoleID is nullable, so writeValue is used so that a null survives the round trip;
        // writeInt could not carry it.
        parcel.writeValue(fK_RoleID)
        parcel.writeString(isActive)
        parcel.writeString(uploadPath)
        parcel.writeString(actualFilename)
        // isGroupContact is non-null, so a plain writeInt matches the readInt in the constructor.
        parcel.writeInt(isGroupContact)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion must be named CREATOR for Android to find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<UsersResponse2> {
        override fun createFromParcel(parcel: Parcel): UsersResponse2 {
            return UsersResponse2(parcel)
        }

        override fun newArray(size: Int): Array<UsersResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
