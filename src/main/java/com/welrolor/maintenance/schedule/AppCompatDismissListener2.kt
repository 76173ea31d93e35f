package com.welrolor.maintenance.schedule

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Closes the wrapped AlertDialog on any click; the clicked view argument is ignored.
 */
internal class AppCompatDismissListener2(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
