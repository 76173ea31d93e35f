/*
 * Closes the BottomSheetDialog given at construction on any click, so one instance can back every
 * close control of that sheet.
 */
package com.welrolor.maintenance.ui.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Dismisses the bottom sheet it was built with; the clicked view is ignored.
 */
internal class BottomSheetCloseListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
