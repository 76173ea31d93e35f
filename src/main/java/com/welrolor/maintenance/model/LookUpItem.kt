package com.welrolor.maintenance.model

data class LookUpItem(
    val id: Int,
    val lookUpValue: String,
    val orderLevel: Int,
    val createdBy: Int,
    val createdDate: String,
    val modifiedBy: Int,
    val modifiedDate: String,
    val isActive: Boolean
) {
    // String form keeps the model name used by the rest of the app.
    override fun toString(): String =
        "AddNewTaskScheduleModel(id=$id, lookUpValue=$lookUpValue, orderLevel=$orderLevel, createdBy=$createdBy, createdDate=$createdDate, modifiedBy=$modifiedBy, modifiedDate=$modifiedDate, isActive=$isActive)"
}
