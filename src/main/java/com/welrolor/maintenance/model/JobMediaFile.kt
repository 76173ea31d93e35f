/*
 * Carries a media file's name and path, read from JSON by Gson and sent between Android components
 * as a Parcelable, where the CREATOR companion rebuilds each instance through the Parcel
 * constructor.
 */
package com.welrolor.maintenance.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JobMediaFile(@SerializedName("FileName")
                       val fileName: String?,
                       @SerializedName("FilePath")
                       val filePath: String?
) :Parcelable {
    /**
     * Fields must be read in the same order writeToParcel writes them: fileName first, then
     * filePath; swapping either side silently exchanges the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(filePath)
    }

    /**
     * Zero signals that the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the unparcelling factory through a static field named CREATOR, which naming
     * the companion this way supplies.
     */
    companion object CREATOR : Parcelable.Creator<JobMediaFile> {
        override fun createFromParcel(parcel: Parcel): JobMediaFile {
            return JobMediaFile(parcel)
        }

        override fun newArray(size: Int): Array<JobMediaFile?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "MyJobsMediaResponse(fileName=$fileName, filePath=$filePath)"
    }

}
