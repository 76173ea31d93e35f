/*
 * Holds a click listener that dismisses the given framework AlertDialog, whatever view was
 * clicked.
 */
package com.welrolor.maintenance.schedule

import android.app.AlertDialog
import android.view.View

internal class AlertDismissListener4(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
