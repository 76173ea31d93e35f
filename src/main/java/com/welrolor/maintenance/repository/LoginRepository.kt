/*
 * Drives the login screen's requests and reports each outcome through LiveData. Login goes through
 * apiLoginInterface, the username check and password reset go through apiInterface, and the
 * pending count and full wipe go through DbHelper. Every request follows the same shape: subscribe
 * on io, observe on the main thread, show progress in doOnSubscribe, and then either hide progress
 * and set one result field on success or pass to the shared handleError on failure. Each call's
 * disposable is added to the caller's CompositeDisposable, which owns its lifetime.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.ForgotPasswordResponse
import com.welrolor.maintenance.model.LoginRequest
import com.welrolor.maintenance.model.LoginResult
import com.welrolor.maintenance.model.ResetPasswordRequest
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * LoginRepository provides login, password reset and local data operations.
 */

class LoginRepository (
    private val apiLoginInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val apiInterface: MaintenanceApi,
    private val dbHelper: DbHelper,
) {

    /**
     * One visibility value is shared by every request, so when calls overlap, the first one to
     * finish hides the progress indicator for all of them.
     */
    val progressVisibility = MutableLiveData<Visibility>()
    /**
     * Written only by handleError, with the failure's localizedMessage, so it reports errors from
     * every request without saying which one failed.
     */
    val errorMessage = MutableLiveData<String>()
    val loginResult = MutableLiveData<LoginResult>()
    /**
     * The setter is private so observers keep the same LiveData instance for the whole lifetime of
     * the view model.
     */
    var usernameResult = MutableLiveData<ForgotPasswordResponse>()
        private set
    val resetPasswordMessage = MutableLiveData<String>()
    val pendingCount = MutableLiveData<Int>()
    val savedCount = MutableLiveData<Int>()

    fun login(loginRequest: LoginRequest, mCompositeDisposable: CompositeDisposable) {
        // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls login. Every
        // public method here must therefore be called on the main thread for the LiveData
        // assignment to succeed.
        val disposable =
            apiLoginInterface.login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressVisibility.value = Visibility.VISIBLE }
                .subscribe({ handleLoginResponse(it) }, { handleError(it) })
        // The caller owns the disposable; clearing its CompositeDisposable stops the handlers from
        // writing to LiveData after the screen is gone.
        mCompositeDisposable.add(disposable)
    }

    fun checkUsername(userName: String, mCompositDisposible: CompositeDisposable) {
        // Holds this one request's Disposable, which is then added to the caller's
        // CompositeDisposable. The user name is passed to forgotPassword unchanged.
        val compositeDisposable =
            apiInterface.forgotPassword(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    progressVisibility.value = Visibility.VISIBLE
                }
                .subscribe(
                    { handleUsernameResponse(it) },
                    { handleError(it) }
                )

        mCompositDisposible.add(compositeDisposable)
    }

    fun resetPassword(resetPasswordRequest: ResetPasswordRequest, mCompositDisposible: CompositeDisposable) {
        val compositeDisposable =
            apiInterface.resetPassword(resetPasswordRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    progressVisibility.value = Visibility.VISIBLE
                }
                .subscribe(
                    { handleResetPasswordResponse(it) },
                    { handleError(it) }
                )
        mCompositDisposible.add(compositeDisposable)
    }

    private  fun handleResetPasswordResponse(result: Result<String?>) {
        progressVisibility.value = Visibility.GONE
        // Only the message is published; any other content of the result is ignored.
        resetPasswordMessage.value = result.message
    }

    private  fun handleUsernameResponse(result: ForgotPasswordResponse?) {
        progressVisibility.value = Visibility.GONE
        // The response is stored even when it is null, so observers of usernameResult must handle
        // a null value.
        usernameResult.value = result
    }

    /**
     * All requests share this error path, so the progress indicator is hidden whether a call
     * succeeds or fails.
     */
    private fun handleError(throwable: Throwable) {
        progressVisibility.value = Visibility.GONE
        // localizedMessage may be null; the login screen checks for it.
        errorMessage.value = throwable.localizedMessage
    }

    private fun handleLoginResponse(loginResult: LoginResult) {
        progressVisibility.value = Visibility.GONE
        this.loginResult.value = loginResult
    }

    fun loadPendingCount(mCompositDisposible: CompositeDisposable) {
        // The count comes from the local database, not the API. A failure still lands in
        // handleError and sets errorMessage.
        val disposable =
            dbHelper.getPendingSyncCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressVisibility.value = Visibility.VISIBLE }
                .subscribe({ handlePendingCount(it) }, { handleError(it) })
        mCompositDisposible.add(disposable)
    }

    private fun handlePendingCount(it: Int) {
        progressVisibility.value = Visibility.GONE
        pendingCount.value = it
    }

    /**
     * Clears all local database data and then preferences, and reports the number emitted by
     * clearAll as savedCount.
     */
    fun loadSavedCount(mCompositDisposible: CompositeDisposable) {
        // map sits after observeOn, so preferences.clearAll runs on the main thread and only after
        // the database clear has emitted. If the database clear fails, map is skipped and the
        // preferences are kept.
        val disposable =
            dbHelper.clearAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressVisibility.value = Visibility.VISIBLE }
                .map { preferences.clearAll()
                    // Returns the emitted number unchanged, so handleSavedCount receives the value
                    // from dbHelper.clearAll.
                    it
                }
                .subscribe({ handleSavedCount(it) }, { handleError(it) })
        mCompositDisposible.add(disposable)
    }

    private fun handleSavedCount(it: Int) {
        progressVisibility.value = Visibility.GONE
        // For example, if clearAll emits 12, savedCount becomes 12 once both the database and the
        // preferences have been cleared.
        savedCount.value = it
    }
}
