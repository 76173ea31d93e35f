package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MyJobsCalenderResponse (
@SerializedName("StatusID")
val StatusID:Int,
@SerializedName("Date")
val CompletedDate:String
)
