package com.welrolor.maintenance.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UsersResponse(
    @SerializedName("UserID") val UserID: String,
    @SerializedName("UserName") val UserName: String?,
    @SerializedName("Email") val Email: String?,
    @SerializedName("MobileNumber") val MobileNumber: String?,
    @SerializedName("RoleName") val RoleName: String?,
    @SerializedName("FK_RoleID") val FK_RoleID: Int?,
    @SerializedName("IsActive") val IsActive: String?,
    @SerializedName("UploadPath") val UploadPath: String?,
    @SerializedName("ActualFilename") val ActualFilename: String?,
    @SerializedName("IsGroupContact") val IsGroupContact: Int
) : Parcelable {

    /**
     * Reads must follow exactly the order and types used in writeToParcel; a null UserID is read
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(UserID)
        parcel.writeString(UserName)
        parcel.writeString(Email)
        parcel.writeString(MobileNumber)
        parcel.writeString(RoleName)
        // FK_RoleID is nullable, so writeValue is used so that a null survives the round trip;
        // writeInt could not carry it.
        parcel.writeValue(FK_RoleID)
        parcel.writeString(IsActive)
        parcel.writeString(UploadPath)
        parcel.writeString(ActualFilename)
        // IsGroupContact is non-null, so a plain writeInt matches the readInt in the constructor.
        parcel.writeInt(IsGroupContact)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion must be named CREATOR for Android to find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<UsersResponse> {
        override fun createFromParcel(parcel: Parcel): UsersResponse {
            return UsersResponse(parcel)
        }

        override fun newArray(size: Int): Array<UsersResponse?> {
            return arrayOfNulls(size)
        }
    }
}
