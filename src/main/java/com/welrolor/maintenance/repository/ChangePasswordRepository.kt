/*
 * Runs the password update request against MaintenanceApi and reports its outcome through LiveData
 * fields that a view model can observe. changePassword starts the call and shows the loader. On
 * success, handleResponse hides the loader and publishes the server's message; on failure,
 * handleError only hides the loader.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.model.ChangePasswordRequest
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers.io

/**
 * Exposes one password-change call through LiveData. The caller owns the CompositeDisposable and
 * disposes it.
 */
class ChangePasswordRepository(private val apiInterface: MaintenanceApi) {

    val message = MutableLiveData<String>()
    val loadingState = MutableLiveData<Visibility>()
    val statusMessage = MutableLiveData<String>()

    /**
     * The loading indicator is set in doOnSubscribe. The network call runs on the io scheduler,
     * and results come back on the main thread, where LiveData.value may be assigned.
     */
    fun changePassword(changePasswordRequest: ChangePasswordRequest, mCompositDisposible: CompositeDisposable) {
        // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls
        // changePassword. The LiveData.value assignment there therefore requires that calling
        // thread to be the main thread.
        mCompositDisposible.add(
            apiInterface.updatePassword(changePasswordRequest)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { response ->
                        handleResponse(response)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    /**
     * The error is dropped. Only the loading indicator is hidden, and message is left unchanged.
     */
    private fun handleError(error: Throwable) {
        loadingState.value = Visibility.GONE
    }

    private fun handleResponse(response: Result<String>) {
        loadingState.value = Visibility.GONE
        // message changes only on this path. Setting it again with the same text still notifies
        // observers, because LiveData dispatches every assignment.
        message.value = response.message
    }

}
