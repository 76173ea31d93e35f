/*
 * Loads the user's care-home group through the repository as soon as it is created and again on
 * request. A chosen home is recorded in preferences before the repository is asked for a count,
 * which homeChanged delivers. networkStatus reports each check, so the screen can show an offline
 * state.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.ManageCareHomesRepository
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable

/**
 * View model of the care-home switcher: lists the care homes of the user's group and makes the
 * chosen one current.
 */
class ManageCareHomesViewModel(
    application: Application,
    private val manageCareHomesRepo: ManageCareHomesRepository,
    private val preferences: AppPreferences
) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    private val networkStatus = MutableLiveData<Boolean?>()

    init {
        // Runs at creation, so the first list loads without any call from the screen.
        refreshCareHomes()
    }

    fun internetStatus(): LiveData<Boolean?> = networkStatus
    fun toastMessage(): LiveData<String> = manageCareHomesRepo.errorMessage
    fun careHomesResponse(): LiveData<CareHomeResponse> = manageCareHomesRepo.careHomeDetails
    fun progressState(): LiveData<Visibility> = manageCareHomesRepo.loadingState
    fun homeChanged(): LiveData<Int?> = manageCareHomesRepo.count

    /**
     * Throws NumberFormatException if the stored id is not numeric text.
     */
    fun currentCareHomeId(): Int = preferences.careHomeId.toInt()

    /**
     * Loads the care homes when online; offline it only reports the missing connection.
     */
    fun refreshCareHomes() {
        val online = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
        // Posted on each refresh, online or not.
        networkStatus.value = online
        if (online) {
            manageCareHomesRepo.fetchCareHomeGroup(disposables, preferences.careHomeGroupId, preferences.userId)
        }
    }

    /**
     * Behaves the same as refreshCareHomes.
     */
    fun reloadCareHomes() {
        refreshCareHomes()
    }

    /**
     * Makes the care home current and clears the previous home's local data; homeChanged fires when
     * that is done.
     */
    fun changeCareHome(careHomeId: Int) {
        // Written before the repository call, whatever its outcome and even offline.
        preferences.careHomeId = careHomeId.toString()
        manageCareHomesRepo.fetchCount(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the load started in init if it is still running.
        disposables.dispose()
    }
}
