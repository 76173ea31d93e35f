/*
 * Runs the login screen: it wires the username and password fields, buttons and dialogs to a
 * LoginViewModel and reacts to that view model's LiveData outputs. A login click sends the trimmed
 * credentials to the view model; its loginResponse then either opens a reset-password bottom sheet
 * for a first-time user or asks the view model to go on toward the dashboard. A zero
 * offlineRecordCount leads straight to fetchInitialData, while any other value first opens
 * PostOfflineRecordsActivity and waits for its result. syncCompleted clears the offline-message
 * preferences and saves the stored login result, so it relies on loginResponse already holding a
 * value.
 */
package com.welrolor.maintenance.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.ForgotPasswordResponse
import com.welrolor.maintenance.model.LoginFormState
import com.welrolor.maintenance.model.LoginResult
import com.welrolor.maintenance.model.ResetPasswordRequest
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.viewmodel2.LoginViewModel
import dagger.android.support.DaggerAppCompatActivity

import java.util.regex.Pattern
import javax.inject.Inject

class LoginActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned in onCreate after the logged-in check; every observer and listener below calls
     * through it.
     */
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var etUserName: EditText
    private lateinit var etPassword: EditText
    private lateinit var llUserName: TextInputLayout
    private lateinit var llPassword: TextInputLayout
    private lateinit var container: NestedScrollView
    private lateinit var btnLogin: Button
    private var alertDialog: AlertDialog? = null
    private lateinit var forgotpassword: TextView
    private var forgotPasswordDialog: AlertDialog? = null
    /**
     * These four reset-password views are assigned only inside showResetPasswordDialog, so calling
     * validateNewPassword or validateConfirmPassword before that dialog has opened throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var etnewpassword: EditText
    public lateinit var etconfirmpassword: EditText
    public lateinit var llnewpassword: TextInputLayout
    public lateinit var llconfirmpassword: TextInputLayout

    public lateinit var text_environment: TextView

    @Inject
    public lateinit var preferences: AppPreferences

    public lateinit var btn_LearnMore: Button
    public lateinit var btn_getStarted: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run right after setContentView, because every lateinit view field is read
        // by the listeners and observers set up below.
        setContentView(R.layout.activity_login)
        initViews()

        if (preferences.isUserLoggedIn) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        // Scoping to this activity keeps the same view model instance across configuration
        // changes, so the LiveData observers below are given its current values again.
        loginViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(LoginViewModel::class.java)

        btn_getStarted.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("From", 66)
            startActivity(intent)
        }

        btn_LearnMore.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("From", 55)
            startActivity(intent)
        }

        // Only the trimmed text is sent, so leading or trailing spaces in the password are never
        // part of the login call.
        btnLogin.setOnClickListener { view: View? ->
            val username = etUserName.text.toString().trim()
            val password = etPassword.text.toString().trim()
            loginViewModel.login(username, password)
        }
        etUserName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Each change sends both trimmed fields, letting the view model judge the whole form
            // at once rather than the edited field alone.
            override fun afterTextChanged(s: Editable) {
                val username = etUserName.text.toString().trim()
                val password = etPassword.text.toString().trim()
                loginViewModel.usernameChanged(username, password)
            }
        })
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val username = etUserName.text.toString().trim()
                val password = etPassword.text.toString().trim()
                loginViewModel.passwordChanged(username, password)
            }
        })

        loginViewModel.connectionStatus.observe(this, Observer<Boolean> { connectionStatus ->
            if (!connectionStatus) {
                showSnackbar("No Internet Connection")
            }
        })

        loginViewModel.loginError.observe(this, Observer<String> { errorMessage ->
            if (errorMessage != null) {
                // Only these two exact 401 texts produce a message; any other error string
                // reaching this observer is shown to nobody.
                if (errorMessage == "HTTP 401 Unauthorized" || errorMessage.trim() == "HTTP 401") {
                    showSnackbar("Invalid User Name/Password")
                }
            }
        })

        loginViewModel.userAccessDenied.observe(this, Observer<String> {
            showUserAccessDialog()
        })

        loginViewModel.loginResponse.observe(this, Observer<LoginResult> { loginResponse ->
            if (loginResponse != null) {
                // A first-time user must set a new password before going on, so the dashboard step
                // is skipped here and only the reset sheet opens.
                if (loginResponse.user.ISFisrtTime) {
                    showResetPasswordDialog(loginResponse.user.id)
                } else {
                    loginViewModel.navigateToDashboard()
                }
            }
        })

        loginViewModel.offlineRecordCount.observe(this, Observer<Int> { recordCount ->
            if (recordCount != null && recordCount == 0) {
                loginViewModel.fetchInitialData()
            } else {
                // Request code 100 is matched in onActivityResult, which resumes with
                // fetchInitialData when the upload screen returns result 101.
                startActivityForResult(
                    Intent(
                        this@LoginActivity,
                        PostOfflineRecordsActivity::class.java
                    ), 100
                )
            }
        })

        // The emitted value is unused; the event itself resets the offline-message preferences
        // before the login result is saved, and the non-null assertion needs loginResponse to have
        // been set earlier in this flow.
        loginViewModel.syncCompleted.observe(this, Observer<Int> {
            preferences.offMsgLinkId = -99
            preferences.offMsgId = -9
            preferences.setOffRecordsFetch(false)
            preferences.isOffRecordsFetchMsg = false
            loginViewModel.saveLoginResult(loginViewModel.loginResponse.value!!)
        })

        // usernameError and passwordError are string resource ids passed to getString; a null id
        // clears that field's error state while the button follows isDataValid.
        loginViewModel.loginFormState.observe(this, Observer<LoginFormState> { loginState ->
            if (loginState == null) {
                return@Observer
            }
            btnLogin.isEnabled = loginState.isDataValid
            if (loginState.usernameError != null) {
                llUserName.isErrorEnabled = true
                llUserName.error = getString(loginState.usernameError)
            } else {
                llUserName.isErrorEnabled = false
            }
            if (loginState.passwordError != null) {
                llPassword.isErrorEnabled = true
                llPassword.error = getString(loginState.passwordError)
            } else {
                llPassword.isErrorEnabled = false
            }
        })

        loginViewModel.forgotPasswordResponse.observe(this, Observer<ForgotPasswordResponse> { forgotresponse ->
            if (forgotresponse.status) {
                if (forgotPasswordDialog != null)
                    forgotPasswordDialog!!.dismiss()
            }
            Toast.makeText(this, forgotresponse.message, Toast.LENGTH_LONG).show()
        })

        loginViewModel.loginSuccessful.observe(this, Observer<Boolean> { login ->
            if (login)
                showResetPasswordDialog(preferences.userId)
            else
                startActivity(Intent(this@LoginActivity, OfflineConfigurationActivity::class.java))
        })

        // Add a listener for make Forgot Password
        forgotpassword.setOnClickListener {

            // The dialog cannot be cancelled by back or outside taps, so it closes only through
            // the close icon or a successful forgot-password response.
            val assignAlertDialog = AlertDialog.Builder(this)
            assignAlertDialog.setCancelable(false)

            val assignAlertLayout = LayoutInflater.from(this)
                .inflate(R.layout.dialog_forgotpassword, null, false)
            assignAlertDialog.setView(assignAlertLayout)

            // The dialog is kept in a field because the forgotPasswordResponse observer dismisses
            // it later, outside this listener.
            forgotPasswordDialog = assignAlertDialog.create()
            forgotPasswordDialog!!.window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            forgotPasswordDialog!!.show()


            val username = assignAlertLayout.findViewById<EditText>(R.id.text_username)
            val lltext_userName = assignAlertLayout.findViewById<TextInputLayout>(R.id.lltext_userName)
            val submit = assignAlertLayout.findViewById(R.id.btnSubmit) as AppCompatButton
            val close: ImageView = assignAlertLayout.findViewById(R.id.img_Dialog_close)

            // The dialog starts with whatever username is already typed on the login form, so the
            // user need not enter it twice.
            username.setText(etUserName.text.toString().trim())
            username.addTextChangedListener(UserNameErrorWatcher(lltext_userName))

            close.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    forgotPasswordDialog!!.dismiss()
                }
            })

            submit.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view4: View) {

                    // An all-space name trims to length 0 and shows the inline error without any
                    // request being made.
                    if (username.text.toString().trim().length == 0) {
                        lltext_userName!!.error = "Enter User Name"
                    } else {
                        loginViewModel.forgotPassword(username.text.toString().trim())
                    }
                }
            })
        }

        // Get token
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                // On failure the previous firebaseToken in preferences is left as it was.
                if (!task.isSuccessful) {
                    Log.w("TokenFail", "Fetching FCM registration token failed", task.exception)
                    return
                }
                // A null result is stored as an empty string rather than skipped.
                val token: String = task.result ?: ""

                preferences.firebaseToken = token

            }
        })
    }// end OnCreate

    /**
     * PostOfflineRecordsActivity (request code 100) ends with result 101 once the offline records
     * are uploaded; the login then goes on as it does when nothing was waiting to upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result, such as a cancelled upload screen, leaves the login
        // flow stopped on this screen.
        if (requestCode == 100 && resultCode == 101) {
            loginViewModel.fetchInitialData()
        }
    }

    /**
     * UserId is captured by the save listener and sent with the new password; the sheet's view
     * fields are reassigned on every call, so the validators always act on the newest sheet.
     */
    private fun showResetPasswordDialog(UserId: String) {
        val bottomSheetDialogLayout =
            LayoutInflater.from(this).inflate(R.layout.reset_password_dialog, null, false)
        val assignBottomDialog = BottomSheetDialog(this)
        assignBottomDialog.setContentView(bottomSheetDialogLayout)
        assignBottomDialog.setCanceledOnTouchOutside(false)
        val window = assignBottomDialog.window
        // Resize mode lets the sheet shrink above the soft keyboard so the password fields and
        // save button stay reachable.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        assignBottomDialog.show()

        // View References
        etnewpassword = bottomSheetDialogLayout.findViewById(R.id.etnewpassword)
        etconfirmpassword = bottomSheetDialogLayout.findViewById(R.id.etconfirmpassword)
        llnewpassword = bottomSheetDialogLayout.findViewById(R.id.llnewpassword)
        llconfirmpassword = bottomSheetDialogLayout.findViewById(R.id.llconfirmpassword)
        val btn_save: AppCompatButton = bottomSheetDialogLayout.findViewById(R.id.btn_save)
        val close: ImageView = bottomSheetDialogLayout.findViewById(R.id.img_Dialog_close)

        // Buttons Click
        close.setOnClickListener(BottomSheetCloseListener(assignBottomDialog))

        // Input Field TextChange Listeners
        etnewpassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validateNewPassword()
            }
        })

        etconfirmpassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validateConfirmPassword()
            }
        })

        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Trimming with it <= ' ' also removes control characters below space, not only
                // spaces.
                val newPwdStr = etnewpassword.text.toString().trim { it <= ' ' }
                val confirmPwdStr = etconfirmpassword.text.toString().trim { it <= ' ' }
                // These branches only refresh the inline errors; for example, new "Abcdef1!" with
                // confirm "Abcdef1" reaches validateConfirmPassword, which shows the length error
                // because the trimmed confirm text has 7 characters.
                if (TextUtils.isEmpty(newPwdStr))
                    validateNewPassword()
                else if (TextUtils.isEmpty(confirmPwdStr))
                    validateConfirmPassword()
                else if (newPwdStr != confirmPwdStr)
                    validateConfirmPassword()
                else {

                    val errorList = StringBuilder()
                    // validatePassword gets the untrimmed field text while the checks above used
                    // trimmed copies, and it clears errorList first, so the dialog shows only the
                    // failing field's rules.
                    if (!validatePassword(etnewpassword.text.toString(), errorList)) {
                        val title = resources.getString(R.string.newpassword)
                        showErrorDialog(title, errorList)
                    } else if (!validatePassword(etconfirmpassword.text.toString(), errorList)) {
                        val title = resources.getString(R.string.confirmpassword)
                        showErrorDialog(title, errorList)
                    } else {
                        val resetPasswordRequest = ResetPasswordRequest(newPwdStr, UserId)

                        loginViewModel.resetPassword(resetPasswordRequest)
                        // The toast and dismiss run on the reset result's emissions, not on this
                        // click.
                        loginViewModel.resetPasswordResult.observe(
                            this@LoginActivity,
                            Observer<String> {
                                Toast.makeText(
                                    this@LoginActivity,
                                    resources.getString(R.string.resetPasswordSuccess),
                                    Toast.LENGTH_LONG
                                ).show()
                                assignBottomDialog?.dismiss()
                            })
                    }
                }
            }
        })
    }

    /**
     * The new-password error shows while the trimmed length is under 8; for example, with new
     * "abcdefgh" and confirm "abc" the mismatch goes on the confirm field and the new field's
     * earlier error is not cleared in that branch.
     */
    fun validateNewPassword() {
        if (etnewpassword.text.toString().trim().length < 8) {
            llnewpassword.isErrorEnabled = true
            llnewpassword.error = getString(R.string.enter_new_password)
        } else {
            if (etconfirmpassword.text.toString().trim().length > 0
                && etnewpassword.text.toString().trim() != etconfirmpassword.text.toString().trim()
            ) {
                llconfirmpassword.isErrorEnabled = true
                llconfirmpassword.error = getString(R.string.passwords_are_not_matched)
            } else {
                llnewpassword.error = null
                llnewpassword.isErrorEnabled = false
                // With an empty confirm field and a valid new password the texts differ, so any
                // error already on the confirm field is left as it is.
                if (etnewpassword.text.toString().trim() == etconfirmpassword.text.toString().trim()) {
                    llconfirmpassword.error = null
                    llconfirmpassword.isErrorEnabled = false
                }
            }
        }
    }

    /**
     * A confirm value must be at least 8 trimmed characters before matching is checked; for
     * example, "abcdefgh" against new "abcdefgi" shows the not-matched error.
     */
    fun validateConfirmPassword() {
        if (etconfirmpassword.text.toString().trim().length < 8) {
            llconfirmpassword.isErrorEnabled = true
            llconfirmpassword.error = getString(R.string.confirm_new_password)
        } else {
            if (etnewpassword.text.toString().trim() != etconfirmpassword.text.toString().trim()) {
                llconfirmpassword.isErrorEnabled = true
                llconfirmpassword.error = getString(R.string.passwords_are_not_matched)
            } else {
                llconfirmpassword.error = null
                llconfirmpassword.isErrorEnabled = false
            }
        }
    }

    /**
     * Returns true only when every rule passes and fills errorList with one line per failed rule;
     * for example, "Abcdefg1" meets length, case and digit rules but has no special character, so
     * it returns false with a single line.
     */
    fun validatePassword(password: String, errorList: StringBuilder): Boolean {

        // Space is excluded from the special-character class and from the upper, lower and digit
        // classes, so a space satisfies none of these checks.
        val specailCharPatten = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE)
        val UpperCasePatten = Pattern.compile("[A-Z]")
        val lowerCasePatten = Pattern.compile("[a-z]")
        val digitCasePatten = Pattern.compile("[0-9]")

        // Clearing first means the same builder can be reused for the second field without the
        // first field's lines carrying over.
        errorList!!.setLength(0)
        var flag = true

        if (password.length < 8) {
            errorList!!.append("-> Password lenght must have alleast 8 character !! \n")
            flag = false
        }
        // find() looks for a match anywhere in the string, so one qualifying character anywhere
        // meets each rule.
        if (!specailCharPatten.matcher(password).find()) {
            errorList!!.append("-> Password must have atleast one specail character !! \n")
            flag = false
        }
        if (!UpperCasePatten.matcher(password).find()) {
            errorList!!.append("-> Password must have atleast one uppercase character !! \n")
            flag = false
        }
        if (!lowerCasePatten.matcher(password).find()) {
            errorList!!.append("-> Password must have atleast one lowercase character !! \n")
            flag = false
        }
        if (!digitCasePatten.matcher(password).find()) {
            errorList!!.append("-> Password must have atleast one digit character !! \n")
            flag = false
        }
        return flag
    }

    // Show Error Msg Dialog
    private fun showErrorDialog(title: String, errorList: StringBuilder) {
        val assignAlertDialog = AlertDialog.Builder(this)
        assignAlertDialog.setTitle(title)
        assignAlertDialog.setMessage(errorList)
        // The OK handler acts through the alertDialog field, which each call replaces, so it
        // closes the dialog created most recently.
        assignAlertDialog.setPositiveButton("OK") { _, _ ->
            alertDialog!!.dismiss()
            alertDialog!!.cancel()
        }
        assignAlertDialog.setCancelable(true)
        alertDialog = assignAlertDialog.create()
        alertDialog!!.show()
    }

    @SuppressLint("NewApi")
    private fun showSnackbar(text: String) {
        // The snackbar is anchored to the scroll container and its text is centred by reaching
        // into the snackbar's own text view.
        val snack = Snackbar.make(container, text, Snackbar.LENGTH_LONG)
        val tv = snack.view.findViewById<TextView>(R.id.snackbar_text)
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        snack.show()
    }

    private fun initViews() {
        etUserName = findViewById(R.id.etUserName)
        etPassword = findViewById(R.id.etPassword)
        llUserName = findViewById(R.id.llUserName)
        llPassword = findViewById(R.id.llPassword)
        container = findViewById(R.id.container)
        btnLogin = findViewById(R.id.btnLogin)
        forgotpassword = findViewById(R.id.tv_forgotpassword)
        text_environment = findViewById(R.id.text_environment)

        // The environment label is only shown when an environment name is set
        if("".length==0){
            text_environment.visibility = View.GONE
        }else{
            text_environment.visibility = View.VISIBLE
            text_environment.setText("")
        }
        btn_LearnMore = findViewById(R.id.btn_LearnMore)
        btn_getStarted = findViewById(R.id.btn_getStarted)
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; both buttons get the dialog instance
     * so their listeners can act on it.
     */
    private fun showUserAccessDialog() {

        val assignAlertDialog = AlertDialog.Builder(this)
        assignAlertDialog.setCancelable(false)

        val assignAlertLayout: View = LayoutInflater.from(this).inflate(R.layout.dialog_user_acess, null, false)
        assignAlertDialog.setView(assignAlertLayout)

        val assignBottomDialog = assignAlertDialog.create()
        assignBottomDialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        assignBottomDialog.show()

        val close: ImageView = assignAlertLayout.findViewById(R.id.img_CancelChangesDialog_close)

        val yesbtnyes = assignAlertLayout.findViewById(R.id.btnYes) as Button

        close.setOnClickListener(UserAccessCloseListener(assignBottomDialog))

        yesbtnyes.setOnClickListener(UserAccessYesListener(assignBottomDialog))
    }
}// end class
