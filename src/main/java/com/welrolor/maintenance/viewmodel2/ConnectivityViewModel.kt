/*
 * Exposes network availability and offline-sync status to the UI as LiveData. The repository's
 * progressVisibility, message and details objects are assigned directly to this model's
 * properties, so the repository's updates reach observers. The network flag comes from a
 * ConnectivityManager callback that init registers and onCleared unregisters. Creation also starts
 * the sync-details load and posts the current network state once, and the last-sync date
 * properties read AppPreferences on every access.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.NeedToSyncCount
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.repository.ConnectivityRepository
import io.reactivex.disposables.CompositeDisposable

class ConnectivityViewModel(application: Application,
                            preferences: AppPreferences,
                            private val offlineStatusRepo: ConnectivityRepository) :

    AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    private val userPreferences: AppPreferences = preferences

    private val connectivityManager: ConnectivityManager

    /**
     * True while at least one network is up; it is written with postValue because the network
     * callbacks run off the main thread.
     */
    val mNetworkStatusLiveData = MutableLiveData<Boolean>()

    var offlineStatusLiveData: MutableLiveData<Visibility> = MutableLiveData()
        private set

    var statusMessage: MutableLiveData<String> = MutableLiveData()
        private set

    var needToSyncCount: MutableLiveData<NeedToSyncCount> = MutableLiveData()
        private set

    /*--------------------------------------------------------------------
    - NetworkCallback
    - Class which holds network status changes callbacks
    ---------------------------------------------------------------------*/
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Holds the networks reported by onAvailable and not yet lost; a repeated onAvailable for
        // the same network leaves the set unchanged.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            mNetworkStatusLiveData.postValue(true)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
        }

        override fun onLost(network: Network) {
            // Posts false only when no other network is still connected.
            availableNetworks.remove(network)
            mNetworkStatusLiveData.postValue(availableNetworks.isNotEmpty())
        }

        override fun onUnavailable() {
        }
    }

    init {

        // These replace the empty LiveData created by the property initializers with the
        // repository's own instances, which observers then subscribe to.
        offlineStatusLiveData = offlineStatusRepo.progressVisibility
        statusMessage = offlineStatusRepo.message
        needToSyncCount = offlineStatusRepo.details

        connectivityManager = getApplication<Application>().applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // onCleared unregisters this same callback object when the model is destroyed.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback);

        // Seeds mNetworkStatusLiveData with the current state, since the callback only reports later
        // changes.
        refreshNetworkStatus()
    }

    /**
     * This is read from preferences on each access rather than cached, so it reflects writes made
     * elsewhere.
     */
    val lastScheduleSyncDate: String get() {
        return userPreferences.lastScheduleSyncDate
    }

    val lastNotiSyncDate: String get() {
        return userPreferences.lastNotiSyncDate
    }

    val lastMyJobSyncDate: String get() {
        return userPreferences.lastMyJobSyncDate
    }

    val lastMsgSyncDate: String get() {
        return userPreferences.lastMsgSyncDate
    }

    /**
     * Called once, from init: the details load starts first, and then the network flag is seeded
     * with the current state.
     */
    private fun refreshNetworkStatus() {
        startSync()
        mNetworkStatusLiveData.postValue(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext))
    }


    private fun startSync() {

        val context = getApplication<Application>().applicationContext
        AppUtils.setup(context)

        // The repository receives disposables, which onCleared disposes.
        offlineStatusRepo.loadDetails(disposables)

    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
