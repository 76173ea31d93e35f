/*
 * Click listener for the user-access dialog's close control. It holds the dialog it closes.
 */
package com.welrolor.maintenance.ui.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Dismisses the user-access dialog it was built with; the clicked view is ignored.
 */
internal class UserAccessCloseListener(private val dialog: AlertDialog) : View.OnClickListener {

    /**
     * Works the same whichever view it is set on.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
