/*
 * Callback that contact rows use to report an edit or a delete of the item at a given position.
 */
package com.welrolor.maintenance.listeners

/**
 * Edit and delete actions on an incident contact row; isContact tells the other-contacts list
 * (true) from the witness list (false).
 */
interface ContactActionListener {
    fun onEditContact(position: Int, isContact: Boolean)
    fun onDeleteContact(position: Int, isContact: Boolean)
}
