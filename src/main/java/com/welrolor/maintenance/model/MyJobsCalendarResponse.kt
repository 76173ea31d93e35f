/*
 * The Date key fills completedDate, which is kept as an unparsed string.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyJobsCalendarResponse (
@SerializedName("StatusID")
val statusID:Int,
@SerializedName("Date")
val completedDate:String
)
