/*
 * Lets the user change their password by typing the old password, a new one and a confirmation,
 * then sends a change request through ChangePasswordViewModel. onCreate binds the views and wires
 * their listeners, gets the view model from the injected factory, and observes its connectivity,
 * progress, error and success LiveData. Text watchers set inline errors on each TextInputLayout as
 * the user types. The save button runs a stricter pass: emptiness and equality checks, then
 * strength rules, with any failure shown in a dialog before the request is built.
 */
package com.welrolor.maintenance.ui.activities

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ViewIds
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.ChangePasswordRequest
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.ChangePasswordViewModel
import dagger.android.support.DaggerAppCompatActivity
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Injected fields are filled by the Dagger Android base class, so they must not be read before
 * super.onCreate.
 */
class ChangePasswordActivity : DaggerAppCompatActivity() {

    lateinit var backLayout: LinearLayout
    lateinit var profileNameView: TextView
    private lateinit var oldPasswordInput: EditText
    private lateinit var newPasswordInput: EditText
    private lateinit var confirmPasswordInput: EditText
    private lateinit var oldPasswordLayout: TextInputLayout
    private lateinit var newPasswordLayout: TextInputLayout
    private lateinit var confirmPasswordLayout: TextInputLayout
    private lateinit var saveButton: Button
    private lateinit var noInternetLayout: LinearLayout
    private lateinit var changePasswordViewModel: ChangePasswordViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Holds the latest error dialog so the OK button handler can reach it; each showErrorDialog
     * call replaces it.
     */
    private var errorDialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        // DaggerAppCompatActivity injects viewModelFactory and preferences here, before they are
        // used below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)

        // Runs before the observers are registered, so the lateinit views they touch are already
        // assigned.
        bindViews()

        changePasswordViewModel = ViewModelProvider(this, viewModelFactory).get(
            ChangePasswordViewModel::class.java)

        // false shows the no-internet banner and true hides it.
        changePasswordViewModel.networkAvailable.observe(this, { connectionStatus ->
            if (!connectionStatus) {
                noInternetLayout.visibility = View.VISIBLE
            } else {
                noInternetLayout.visibility = View.GONE
            }
        })

        // Only VISIBLE and GONE change the progress bar; any other value leaves it as it was.
        changePasswordViewModel.result.observe(this, { result ->
            if (result == Visibility.VISIBLE) {
                findViewById<ProgressBar>(ViewIds.progressbar_changepassword).visibility = View.VISIBLE
            } else if (result == Visibility.GONE) {
                findViewById<ProgressBar>(ViewIds.progressbar_changepassword).visibility = View.GONE
            }
        })

        // Error and success messages both appear only as long toasts; the screen stays open after
        // success.
        changePasswordViewModel.errorMessage.observe(this, { errorMessage ->
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        })

        changePasswordViewModel.successMessage.observe(this, { successMessage ->
            Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show()
        })

    }

    private fun bindViews() {
        backLayout = findViewById(R.id.llBack)
        profileNameView = findViewById(R.id.tvProfileNm)

        oldPasswordInput = findViewById(R.id.etOldPassword)
        newPasswordInput = findViewById(R.id.etnewpassword)
        confirmPasswordInput = findViewById(R.id.etconfirmpassword)

        oldPasswordLayout = findViewById(R.id.llPassword)
        newPasswordLayout = findViewById(R.id.llnewpassword)
        confirmPasswordLayout = findViewById(R.id.llconfirmpassword)

        saveButton = findViewById(R.id.btn_save)
        noInternetLayout = findViewById(R.id.llNoInternet)

        profileNameView.text = resources.getString(R.string.changePassword)

        backLayout.setOnClickListener {
            finish()
        }

        saveButton.setOnClickListener {
            attemptChangePassword()
        }

        // All three watchers act only in afterTextChanged, so each edit re-runs that field's
        // inline check.
        oldPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                validateOldPassword();
            }
        })

        newPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                validateNewPassword();
            }
        })

        confirmPasswordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                validateConfirmPassword();
            }
        })

    }

    /**
     * Checks run in order and stop at the first failure, so at most one inline error is set per
     * tap. For example, with old "abc" and new "abc" only the new field gets the not-same error.
     * The trim predicate strips leading and trailing characters up to and including space, which
     * covers control characters.
     */
    private fun attemptChangePassword() {
        val oldPwdStr = oldPasswordInput.text.toString().trim { it <= ' ' }
        val newPwdStr = newPasswordInput.text.toString().trim { it <= ' ' }
        val confirmPwdStr = confirmPasswordInput.text.toString().trim { it <= ' ' }

        if (oldPwdStr.isEmpty()) {
            oldPasswordLayout.error = getString(R.string.enter_valid_old_password)
        } else if (newPwdStr.isEmpty()) {
            newPasswordLayout.error = getString(R.string.enter_new_password)
        } else if (newPwdStr == oldPwdStr) {
            newPasswordLayout.error = getString(R.string.new_password_not_same_old_password)
        } else if (confirmPwdStr.isEmpty()) {
            confirmPasswordLayout.error = getString(R.string.confirm_new_password)
        } else if (newPwdStr != confirmPwdStr) {
            confirmPasswordLayout.error = getString(R.string.passwords_are_not_matched)
        } else {
            // The strength checks read the untrimmed field text, while the request below uses the
            // trimmed strings. errorList is cleared inside each check, so the dialog shows only
            // the first failing field's reasons.
            val errorList = StringBuilder()
            if (!validatePasswordStrength(oldPasswordInput.text.toString(), errorList)) {
                val errorTitle = resources.getString(R.string.currentpassword)
                showErrorDialog(errorTitle, errorList)
            } else if (!validatePasswordStrength(
                    newPasswordInput.text.toString(), errorList
                )
            ) {
                val errorTitle = resources.getString(R.string.newpassword)
                showErrorDialog(errorTitle, errorList)
            } else if (!validatePasswordStrength(
                    confirmPasswordInput.text.toString(), errorList
                )
            ) {
                val errorTitle = resources.getString(R.string.confirmpassword)
                showErrorDialog(errorTitle, errorList)
            } else {

                // Arguments follow the constructor's order: confirm, old, user id, new, then user
                // id again.
                var changePasswordRequest =
                    ChangePasswordRequest(confirmPwdStr, oldPwdStr, preferences.userId, newPwdStr, preferences.userId)

                changePasswordViewModel.changePassword(changePasswordRequest)

            }
        }
    }

    /**
     * create() assigns errorDialog before show(), so the OK handler's non-null assertions hold
     * when it is tapped. Setting it cancelable lets back or an outside tap close it too.
     */
    private fun showErrorDialog(title: String, errorList: StringBuilder) {

        val alertDialogBuilder = AlertDialog.Builder(this)
            .setTitle(title).setMessage(errorList)
            .setPositiveButton("OK") { dialogInterface: DialogInterface?, i: Int ->
                errorDialog!!.dismiss()
                errorDialog!!.cancel()
            }

        alertDialogBuilder.setCancelable(true)
        errorDialog = alertDialogBuilder.create()
        errorDialog!!.show()

    }

    /**
     * Only length is checked here. Trimmed "abc" has 3 characters, which is below 8, so the error
     * is shown.
     */
    private fun validateOldPassword() {
        val pass = oldPasswordInput.text.toString().trim()
        if (pass.length < 8) {
            oldPasswordLayout.isErrorEnabled = true
            oldPasswordLayout.error = getString(R.string.enter_valid_old_password)
        } else {
            oldPasswordLayout.error = null
            oldPasswordLayout.isErrorEnabled = false
        }
    }

    /**
     * Branch order sets the priority: length, then sameness with the old password, then a mismatch
     * with a non-empty confirmation. The mismatch branch flags the confirm field and leaves the
     * new field's current error in place. The last branch clears the new field's error, and clears
     * the confirm error only when both fields match. With new "Abcdef1!" and an empty confirm, the
     * last branch runs and the confirm error is left as it was.
     */
    private fun validateNewPassword() {
        val pass = newPasswordInput.text.toString().trim()
        if (pass.length < 8) {
            newPasswordLayout.isErrorEnabled = true
            newPasswordLayout.error = getString(R.string.enter_new_password)
        } else if (oldPasswordInput.text.toString()
                .trim() == newPasswordInput.text.toString().trim()
        ) {
            newPasswordLayout.isErrorEnabled = true
            newPasswordLayout.error = getString(R.string.new_password_not_same_old_password)
        } else if (confirmPasswordInput.text.toString()
                .trim().isNotEmpty() && newPasswordInput.text.toString()
                .trim() != confirmPasswordInput.text.toString().trim()
        ) {
            confirmPasswordLayout.isErrorEnabled = true
            confirmPasswordLayout.error = getString(R.string.passwords_are_not_matched)
        } else {
            newPasswordLayout.error = null
            newPasswordLayout.isErrorEnabled = false
            if (newPasswordInput.text.toString()
                    .trim() == confirmPasswordInput.text.toString().trim()
            ) {
                confirmPasswordLayout.error = null
                confirmPasswordLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The length error takes precedence over the mismatch error, so a confirmation of fewer than 8
     * trimmed characters never shows the mismatch message.
     */
    private fun validateConfirmPassword() {
        val pass = confirmPasswordInput.text.toString().trim()
        if (pass.length < 8) {
            confirmPasswordLayout.isErrorEnabled = true
            confirmPasswordLayout.error = getString(R.string.confirm_new_password)
        } else if (newPasswordInput.text.toString()
                .trim() != confirmPasswordInput.text.toString().trim()
        ) {
            confirmPasswordLayout.isErrorEnabled = true
            confirmPasswordLayout.error = getString(R.string.passwords_are_not_matched)
        } else {
            confirmPasswordLayout.error = null
            confirmPasswordLayout.isErrorEnabled = false
        }
    }

    /**
     * Every rule is evaluated rather than stopping at the first failure, so the list names all the
     * unmet rules. For "abc": it fails the length, special, uppercase and digit rules and passes
     * the lowercase rule, giving four lines and a false result.
     */
    private fun validatePasswordStrength(password: String, errorList: StringBuilder): Boolean {
        var returnValue = true
        // A space counts for none of the classes: not as a special character, since letters,
        // digits and space are excluded, nor as an uppercase, lowercase or digit character.
        val specailCharPatten = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE)
        // The uppercase pattern has no case-insensitive flag, so it matches only ASCII A–Z.
        // Because the special pattern excludes only ASCII letters, a letter such as é counts as a
        // special character.
        val UpperCasePatten = Pattern.compile("[A-Z]")
        val lowerCasePatten = Pattern.compile("[a-z]")
        val digitCasePatten = Pattern.compile("[0-9]")
        // The caller's buffer is reused across calls, so it is reset here to keep earlier failures
        // out of the dialog.
        errorList.setLength(0);

        if (password.length < 8) {
            errorList.append("-> Password lenght must have alleast 8 character !! \n");
            returnValue = false
        }
        if (!specailCharPatten.matcher(password).find()) {
            errorList.append("-> Password must have atleast one specail character !! \n");
            returnValue = false
        }
        if (!UpperCasePatten.matcher(password).find()) {
            errorList.append("-> Password must have atleast one uppercase character !! \n");
            returnValue = false
        }
        if (!lowerCasePatten.matcher(password).find()) {
            errorList.append("-> Password must have atleast one lowercase character !! \n");
            returnValue = false
        }
        if (!digitCasePatten.matcher(password).find()) {
            errorList.append("-> Password must have atleast one digit character !! \n");
            returnValue = false
        }

        // The result is false if any rule appended a line to errorList.
        return returnValue

    }

}
