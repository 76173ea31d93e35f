/*
 * Starts a password change through ChangePasswordRepository and shares that repository's loading,
 * error and success LiveData with the screen. Construction records whether a network was
 * reachable. Each changePassword call checks the network again, forwards the request with this
 * model's disposables only when online, and reports the outcome in networkAvailable.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.ChangePasswordRequest
import com.welrolor.maintenance.repository.ChangePasswordRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable

class ChangePasswordViewModel(application: Application, private val changePasswordRepo: ChangePasswordRepository) : AndroidViewModel(application) {

    val networkAvailable: MutableLiveData<Boolean> = MutableLiveData()
    var result: MutableLiveData<Visibility> = MutableLiveData()
        private set
    var errorMessage = MutableLiveData<String>()
        private set
    var successMessage = MutableLiveData<String>()
        private set
    private val disposables = CompositeDisposable()

    init {
        // These fields take the repository's own LiveData objects, so values the repository posts
        // reach this model's observers. The instances created in the declarations above are
        // dropped before anything can observe them.
        result = changePasswordRepo.loadingState
        errorMessage = changePasswordRepo.statusMessage
        successMessage = changePasswordRepo.message
        val ctx = getApplication<Application>().applicationContext
        networkAvailable.value = NetworkUtils.isNetworkAvailable(ctx)
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest) {
        val ctx = getApplication<Application>().applicationContext
        AppUtils.init(ctx)
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            networkAvailable.value = true
            changePasswordRepo.changePassword(changePasswordRequest, disposables)
        } else {
            networkAvailable.value = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This disposes any subscriptions the repository added to this container, so its work ends
        // with this model.
        disposables.dispose()
    }
}
