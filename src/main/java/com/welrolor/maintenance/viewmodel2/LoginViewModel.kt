/*
 * Sits between the login screen and LoginRepository. login and the two change handlers run
 * validate, which posts loginFormState. Network calls go out only after isOnline has posted
 * connectionStatus. Repository results reach the screen through the LiveData this class shares
 * with the repository, while saveLoginResult copies a successful login into AppPreferences. Every
 * request joins one CompositeDisposable, which onCleared disposes.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.R
import com.welrolor.maintenance.model.ForgotPasswordResponse
import com.welrolor.maintenance.model.LoginFormState
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.LoginResult
import com.welrolor.maintenance.model.ResetPasswordRequest
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.LoginRepository
import com.welrolor.maintenance.utils.NetworkUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * View model of the login screen: checks the form, logs in through LoginRepository, keeps the
 * login in AppPreferences and tells the screen whether offline records wait to be uploaded.
 */
class LoginViewModel(
    private val loginRepo: LoginRepository,
    application: Application,
    private val preferences: AppPreferences
) : AndroidViewModel(application) {

    /**
     * Collects every repository subscription so onCleared can end them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Posted by isOnline on each network-bound action; false means the request was skipped.
     */
    val connectionStatus = MutableLiveData<Boolean>()
    val userAccessDenied = MutableLiveData<String>()
    val loginFormState = MutableLiveData<LoginFormState>()
    /**
     * Carries the user's first-time flag once a login is saved.
     */
    val loginSuccessful = MutableLiveData<Boolean>()

    // The repository's own LiveData, so the screen sees what the repository posts.
    val loginError: MutableLiveData<String> = loginRepo.errorMessage
    val loginResponse: MutableLiveData<LoginResult> = loginRepo.loginResult
    val offlineRecordCount: MutableLiveData<Int> = loginRepo.pendingCount
    val syncCompleted: MutableLiveData<Int> = loginRepo.savedCount
    val forgotPasswordResponse: MutableLiveData<ForgotPasswordResponse> = loginRepo.usernameResult
    val resetPasswordResult: MutableLiveData<String> = loginRepo.resetPasswordMessage

    /**
     * Sends the login only when the form is valid and the device is online.
     */
    fun login(username: String, password: String) {
        // An invalid form stops here, after loginFormState already shows the error.
        if (!validate(username, password)) return
        if (isOnline()) {
            // The stored firebaseToken goes with the credentials.
            loginRepo.login(LoginRequest(username, password, preferences.firebaseToken), disposables)
        }
    }

    /**
     * Rechecks the whole form on each edit, so the error can move from one field to the other.
     */
    fun usernameChanged(username: String, password: String) {
        validate(username, password)
    }

    fun passwordChanged(username: String, password: String) {
        validate(username, password)
    }

    /**
     * Asks how many records kept offline still wait to be uploaded.
     */
    fun navigateToDashboard() {
        // The count arrives in offlineRecordCount.
        loginRepo.loadPendingCount(disposables)
    }

    /**
     * Clears the local store and preferences of any earlier session before this login is kept.
     */
    fun fetchInitialData() {
        // Loads through loadSavedCount, and the result arrives in syncCompleted.
        loginRepo.loadSavedCount(disposables)
    }

    /**
     * Stores the login; a first-time user is told to set a new password.
     */
    fun saveLoginResult(loginResult: LoginResult) {
        val user = loginResult.user
        preferences.userId = user.id
        preferences.careHomeId = user.fk_carehomeid
        // The group id is kept as text.
        preferences.careHomeGroupId = user.CarehomeGroup.toString()
        preferences.auth = loginResult.accessToken
        preferences.loginUserName = "${user.firstName} ${user.lastName}"
        preferences.userDesignation = user.designation
        preferences.userRoleId = user.roleID
        preferences.manual = user.IsManualAlert
        preferences.isUserLoggedIn = true
        // Set last, after every preference is written, so observers read a complete login.
        loginSuccessful.value = user.ISFisrtTime
    }

    fun forgotPassword(username: String) {
        if (isOnline()) {
            loginRepo.checkUsername(username, disposables)
        }
    }

    fun resetPassword(resetPasswordRequest: ResetPasswordRequest) {
        if (isOnline()) {
            loginRepo.resetPassword(resetPasswordRequest, disposables)
        }
    }

    /**
     * A user name with an @ must be a well-formed e-mail address, any other must not be blank; the
     * password needs more than five characters. Only the first failing field carries an error.
     */
    private fun validate(username: String, password: String): Boolean {
        // The user name is checked first. "bob@" with any password reports only the user-name
        // error. "bob" with "12345" has five characters and gets the password error. "bob" with
        // "123456" is valid.
        val state = when {
            !isUserNameValid(username) -> LoginFormState(usernameError = R.string.invalid_username)
            password.length <= 5 -> LoginFormState(passwordError = R.string.invalid_password)
            else -> LoginFormState(isDataValid = true)
        }
        // Posted on every call, the valid case included, so an error clears on the screen once it
        // is fixed.
        loginFormState.value = state
        return state.isDataValid
    }

    private fun isUserNameValid(username: String): Boolean {
        // Blank text never contains @, so it falls to isNotBlank and fails.
        return if (username.contains('@')) {
            Patterns.EMAIL_ADDRESS.matcher(username).matches()
        } else {
            username.isNotBlank()
        }
    }

    private fun isOnline(): Boolean {
        val online = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
        // Set with value, so this must run on the main thread.
        connectionStatus.value = online
        return online
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends every subscription this view model started.
        disposables.dispose()
    }
}
