/*
 * Extension that reformats date-time text and falls back to the input on failure.
 */
package com.welrolor.maintenance.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Rewrites a date-time string from one pattern to another, e.g. "2024-03-05T14:07:09.123" with
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy, HH:mm") gives "05/03/2024, 14:07". A string that does
 * not parse is returned as it is.
 */
fun String.convertDateTimeStringToFormatedDate(inputFormat: String, outputFormat: String): String =
    try {
        // Locale.ENGLISH keeps month names and digits fixed whatever the device locale. A bad
        // pattern or unparsable text throws and lands in the catch.
        SimpleDateFormat(outputFormat, Locale.ENGLISH)
            .format(SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(this)!!)
    } catch (e: Exception) {
        this
    }
