/*
 * Shows one spinner dialog at a time. show first closes any dialog this instance holds, and hide
 * and dismiss both close it and drop the reference.
 */
package com.welrolor.maintenance.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A small non-cancelable spinner dialog shown over a screen while it loads.
 */
class CustomProgressDialog {

    private var dialog: Dialog? = null

    fun show(context: Context) {
        dismiss()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Back presses and outside taps cannot close it; only hide or dismiss can.
            setCancelable(false)
            // A transparent window background leaves only the spinner visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hide() {
        dismiss()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
