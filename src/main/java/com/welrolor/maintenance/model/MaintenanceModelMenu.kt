/*
 * Pairs one schedule with a mutable flag that says whether its menu is shown.
 */
package com.welrolor.maintenance.model

data class MaintenanceModelMenu(
    var showMenu :Boolean,
    val schedulesModel: SchedulesModel2
    )
