package com.welrolor.maintenance.adapters

import com.welrolor.maintenance.model.CareHome2

/**
 * Receives the care home the user selected.
 */
interface SelectionCallback {
    /**
     * Called with the single care home the user picked.
     */
    fun onSelected(careHome: CareHome2)
}
