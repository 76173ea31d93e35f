/*
 * Holds a nullable file name and file path parsed from JSON.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MultiImageResponse2(
    @SerializedName("fileName")
    val fileName: String?,
    @SerializedName("filePath")
    val filePath: String?
) {
    /**
     * Output names the class MultiImageResponse, without the 2.
     */
    override fun toString(): String =
        "MultiImageResponse(fileName=" + fileName + ", filePath=" + filePath + ")"
}
