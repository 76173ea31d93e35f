package com.welrolor.maintenance.schedule

import android.view.View
import androidx.appcompat.app.d

/**
 * Closes the wrapped d dialog on any click; the clicked view argument is ignored.
 */
internal class AppCompatDismissListener3(private val dialog: d) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
