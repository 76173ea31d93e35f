/*
 * Converts lists of WeekList to and from JSON text with Gson, turning a null list into an empty
 * JSON array and a null string into an empty list.
 */
package com.welrolor.maintenance.utils

import com.google.gson.Gson
import com.welrolor.maintenance.model.WeekList

class WeekListConverter {
    fun fromList(value: List<WeekList>?): String = Gson().toJson(value ?: arrayListOf<WeekList>())

    fun toList(value: String?): List<WeekList> = if (value != null) Gson().fromJson(value, Array<WeekList>::class.java).toList() else arrayListOf()
}
