/*
 * Row callback that passes a position to edit or delete a resident.
 */
package com.welrolor.maintenance.listeners

/**
 * Edit and delete actions on a resident row of an incident.
 */
interface IncidentResidentInterface {
    fun onEditResident(position: Int)
    fun onDeleteResident(position: Int)
}
