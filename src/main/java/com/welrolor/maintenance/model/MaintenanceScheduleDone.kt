/*
 * Gson maps one maintenance schedule detail record, linking a schedule ID to a done-by ID. Its
 * annotations keep the JSON key spellings exactly as given.
 */
package com.welrolor.maintenance.model

import com.google.gson.annotations.SerializedName

data class MaintenanceScheduleDone(
    @SerializedName("MScheduleDetailsID") val mScheduleId: Int,
    @SerializedName("FK_MaintanceScheduleID") val fk_maintainenceId: Int,
    @SerializedName("FK_MaintanceDoneBy") val fk_maintainenceDoneBy: Int,
    @SerializedName("CreatedBy") val createdBy: Int,
    @SerializedName("ModifiedBy") val modifiedBy: Int,
    @SerializedName("IsActive") val isActive: Boolean
)
