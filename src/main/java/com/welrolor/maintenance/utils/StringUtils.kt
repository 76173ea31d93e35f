/*
 * Null-to-empty text helpers, zero-padded date parts and file helpers for uploads. The many named
 * variants all forward to orEmpty, twoDigits, getFileSize or imagePart, so changing one of those
 * four changes every caller of its variants.
 */
package com.welrolor.maintenance.utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Text helpers for screens (null shown as empty text, two-digit date parts) and the image parts
 * of multipart uploads.
 */
object StringUtils {

    /** Null text is shown as an empty string. */
    fun orEmpty(value: String?): String = value ?: ""

    fun safeText(value: String?): String = orEmpty(value)

    fun display(value: String?): String = orEmpty(value)

    fun format(value: String?): String = orEmpty(value)

    fun formatText(value: String?): String = orEmpty(value)

    fun formatName(value: String?): String = orEmpty(value)

    fun toDisplayText(value: String?): String = orEmpty(value)

    fun normalize(value: String?): String = orEmpty(value)

    /**
     * Plain decimal text with no padding: 7 gives "7".
     */
    fun safeNumber(value: Int): String = value.toString()

    /** A day or month number with a leading zero below 10: 3 gives "03", 12 gives "12". */
    fun twoDigits(value: Int): String = value.toString().padStart(2, '0')

    fun formatMonth(month: Int): String = twoDigits(month)

    fun formatDay(day: Int): String = twoDigits(day)

    /** The file's size in megabytes; 0 when it does not exist. */
    fun getFileSize(path: String?): Float {
        // A null path returns 0 at once through the elvis return.
        val file = File(path ?: return 0f)
        // Divides bytes by 1,048,576: a 2,621,440-byte file gives 2.5.
        return if (file.exists()) file.length() / (1024f * 1024f) else 0f
    }

    fun fileSize(path: String?): Float = getFileSize(path)

    /**
     * A multipart image part for the file at path, sent under the part name given; null when the
     * file does not exist.
     */
    fun imagePart(path: String?, name: String): MultipartBody.Part? {
        // A null path returns null before any file is touched.
        val file = File(path ?: return null)
        if (!file.exists()) return null
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
    }

    fun createImagePart(path: String?, name: String): MultipartBody.Part? = imagePart(path, name)

    fun createMultipartPart(path: String?, name: String): MultipartBody.Part? = imagePart(path, name)
}
