/*
 * Text watcher for the forgot-password user-name field that sets or clears the field's error after
 * each edit.
 */
package com.welrolor.maintenance.ui.activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Keeps the user-name error of the forgot-password dialog in step with the typed text: a blank
 * name shows the error, any other text clears it.
 */
internal class UserNameErrorWatcher(private val layout: TextInputLayout) : TextWatcher {

    /**
     * Only the settled text matters, so the two earlier callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Whitespace alone counts as blank: three spaces trim to nothing and show the error.
        layout.error = if (s.toString().trim().isEmpty()) "Enter User Name" else null
    }
}
