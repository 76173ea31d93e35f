/*
 * Reacts to the escalation spinner's choice by relabelling a prompt and by showing, hiding or
 * clearing the text field that goes with it. The flag belongs to the caller and is shared by
 * reference. When isTwoFamilyMember is true, a set flag lets one selection pass without clearing
 * or toggling the field, and that selection resets the flag to false.
 */
package com.welrolor.maintenance.schedule

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import kotlin.jvm.internal.Ref

class EscalationSpinnerListener(
    private val spinner: Spinner,
    private val flag: Ref.BooleanRef,
    private val isTwoFamilyMember: Boolean,
    private val escalateText: TextView,
    private val escalateFamily: EditText
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Matches on the shown item text, so any item other than these three does nothing.
        when (spinner.selectedItem.toString()) {
            "Yes" -> {
                escalateText.text = "If yes, who ?"
                // For example, with the flag true and isTwoFamilyMember true, choosing Yes changes
                // the label but keeps the field's text and visibility and clears the flag. A later
                // No then empties the field and shows both views.
                if (flag.element && isTwoFamilyMember) {
                    flag.element = false
                } else {
                    escalateFamily.setText("")
                    escalateText.visibility = View.VISIBLE
                    escalateFamily.visibility = View.VISIBLE
                }

            }
            "No" -> {
                escalateText.text = "If no, provide reason"
                if (flag.element && isTwoFamilyMember) {
                    flag.element = false
                } else {
                    escalateFamily.setText("")
                    escalateText.visibility = View.VISIBLE
                    escalateFamily.visibility = View.VISIBLE
                }

            }
            "Select" -> {
                // Select changes no label; it hides and empties the field unless the one-time flag
                // pass applies.
                if (flag.element && isTwoFamilyMember) {
                    flag.element = false
                } else {
                    escalateText.visibility = View.GONE
                    escalateFamily.visibility = View.GONE
                    escalateFamily.setText("")
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No purpose
    }

}
