/*
 * Task record that Gson fills from JSON and that Android can flatten into a Parcel and rebuild.
 * writeToParcel emits fifteen values in a fixed order, and the Parcel constructor reads them back
 * in that same order, with ints for the nullable numbers and single bytes for the flags. The
 * CREATOR companion is how the platform calls that constructor, so the three pieces must change
 * together.
 */
package com.welrolor.maintenance.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Field names follow the JSON keys through SerializedName, so renaming a property is safe but
 * changing an annotation string breaks parsing.
 */
data class TaskItem (

    @SerializedName("FK_UserID")
    val fk_userid : Int?,
    @SerializedName("AssignedBy")
    val assignedBy : String?,
    @SerializedName("ID")
    val id : Int,
    @SerializedName("AdditonalComments")
    val additionalComments : String?,
    @SerializedName("Area")
    val area : String?,
    @SerializedName("ActionRequiredNotes")
    val actionRequired : String?,
    @SerializedName("Status")
    val status : Int?,
    @SerializedName("StatusType")
    val statusType : String?,
    @SerializedName("AssignedDate")
    val assignedDate : String?,
    @SerializedName("CreatedDate")
    val createdDate : String?,
    @SerializedName("ActionType")
    val actionType : String?,
    @SerializedName("IsPublished")
    val isPublished : Boolean?,
    @SerializedName("TaskID")
    val taskID : String?,
    @SerializedName("IsActive")
    val isActive : Boolean?,
    @SerializedName("Reassigned")
    val isReassigned : Boolean?
): Parcelable {
    /**
     * Reads must match writeToParcel field for field and type for type; nulls in Int and Boolean
     * fields come back as 0 or false, and a null assignedBy or taskID comes back as an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Field order here is the wire format; swapping two writeString calls would not fail but would
     * silently swap their values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null user ID is written as 0, so after parceling it cannot be told apart from a real
        // 0.
        parcel.writeInt(fk_userid ?: 0)
        parcel.writeString(assignedBy)
        parcel.writeInt(id)
        parcel.writeString(additionalComments)
        parcel.writeString(area)
        parcel.writeString(actionRequired)
        // Like the user ID, a null status is written as 0; for example status = null comes back as
        // status = 0.
        parcel.writeInt(status ?: 0)
        parcel.writeString(statusType)
        parcel.writeString(assignedDate)
        parcel.writeString(createdDate)
        parcel.writeString(actionType)
        // Null and false both become 0 here, so a null flag is read back as false.
        parcel.writeByte(if (isPublished == true) 1 else 0)
        // taskID sits between the isPublished and isActive bytes, matching the thirteenth read in
        // the constructor.
        parcel.writeString(taskID)
        parcel.writeByte(if (isActive == true) 1 else 0)
        parcel.writeByte(if (isReassigned == true) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TaskItem> {
        /**
         * Delegates to the Parcel constructor, which must consume exactly what writeToParcel
         * wrote.
         */
        override fun createFromParcel(parcel: Parcel): TaskItem {
            return TaskItem(parcel)
        }

        /**
         * Elements start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<TaskItem?> {
            return arrayOfNulls(size)
        }
    }


}
