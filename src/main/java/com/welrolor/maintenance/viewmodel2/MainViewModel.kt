/*
 * Exposes to the main screen the repository's LiveData for counts, profile, progress and session
 * state, and starts the loads behind them. There are two connection signals. networkStatus is set
 * whenever an action checks the network. networkChanges follows ConnectivityManager callbacks,
 * registered at construction and unregistered in onCleared. Count refreshes use the server when a
 * network is up and the local store otherwise, and all subscriptions share one
 * CompositeDisposable.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.GetTasksCountResponse
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.MessagesSummary
import com.welrolor.maintenance.model.UnclearNotificationCountRequest
import com.welrolor.maintenance.model.UnclearNotificationCountResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.MainRepository
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable

/**
 * View model of the main screen: badge counts for messages, alerts and tasks, the user's details,
 * the online state, and logout (refused while records wait to sync).
 */
class MainViewModel(
    application: Application,
    private val mainRepo: MainRepository,
    private val preferences: AppPreferences
) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    /**
     * Result of the last on-demand check, set by isOnline.
     */
    private val networkStatus = MutableLiveData<Boolean>()
    /**
     * Live connection state fed by the system callback.
     */
    private val networkChanges = MutableLiveData<Boolean>()

    private val connectivityManager = application.applicationContext
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Callbacks run off the main thread, hence postValue.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Tracks every network reported, so losing one of two does not mean offline: with two up,
        // losing one still posts true.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            // Any new network counts as online.
            networkChanges.postValue(true)
        }

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            networkChanges.postValue(availableNetworks.isNotEmpty())
        }
    }

    init {
        // Uses a default NetworkRequest, and the callback stays registered until onCleared.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    /**
     * Each getter hands out a repository LiveData typed as LiveData, so the screen cannot post to
     * it.
     */
    fun toastMessage(): LiveData<String> = mainRepo.errorMessage
    fun internetAvailable(): LiveData<Boolean> = networkStatus
    fun progressVisibility(): LiveData<Visibility> = mainRepo.loadingState
    fun sessionExpired(): LiveData<Boolean?> = mainRepo.logoutRequired
    fun forcedLogout(): LiveData<Boolean?> = mainRepo.loggedOut
    fun messagesSummary(): LiveData<MessagesSummary?> = mainRepo.notificationList
    fun tasksCount(): LiveData<Int> = mainRepo.tasksCount
    fun messageCount(): LiveData<Int> = mainRepo.unreadCount
    fun tasksCountResponse(): LiveData<GetTasksCountResponse> = mainRepo.tasksCountResponse
    fun notificationCount(): LiveData<UnclearNotificationCountResponse> = mainRepo.countResponse
    fun userProfile(): LiveData<LoginResponse?> = mainRepo.userDetails
    fun connectionState(): LiveData<Boolean> = networkChanges
    fun unsyncedCount(): LiveData<Int> = mainRepo.visibleCount
    fun pendingLogoutCount(): LiveData<Int> = mainRepo.logoutVisibleCount

    /**
     * Read from preferences on each call, not observed.
     */
    fun loggedInUserName(): String? = preferences.loginUserName

    /**
     * Logs out on the server; either outcome ends the session on this device.
     */
    fun logout() {
        // Offline, nothing is sent, and the screen learns this from internetAvailable.
        if (isOnline()) {
            mainRepo.logout(preferences.userId, disposables)
        }
    }

    fun clearSession() {
        // Only the logged-in flag is cleared here; the other stored login details stay.
        preferences.isUserLoggedIn = false
        // The ended session's token goes too, so a 401 on the next login screen is no expiry.
        AppState.setAuthToken(null)
    }

    fun fetchDashboard() {
        if (isOnline()) {
            mainRepo.fetchUserDetails(disposables, preferences.userId.toInt())
        }
    }

    /**
     * Refreshes the unread messages count, from the server when online, else from the local store.
     */
    fun setNewMessage(newMessage: Boolean) {
        // Checks the network without touching networkStatus, unlike isOnline.
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            mainRepo.fetchNotifications(preferences.userId.toInt(), 0, preferences.careHomeId, disposables)
        } else {
            mainRepo.fetchUnreadCount(disposables)
        }
    }

    /**
     * Refreshes the unread alerts count from the server.
     */
    fun setNewNotification(newNotification: Boolean) {
        // Offline, no request is made.
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            mainRepo.updateUnclearNotificationCount(
                UnclearNotificationCountRequest(preferences.userId, preferences.careHomeId), disposables
            )
        }
    }

    /**
     * Counts the records waiting to sync: into pendingLogoutCount when a logout was asked for,
     * else into unsyncedCount.
     */
    fun setLogoutRequested(logoutRequested: Boolean) {
        // The flag picks which LiveData receives the count, so the logout check and the sync badge
        // do not overwrite each other.
        mainRepo.fetchLogoutCount(disposables, logoutRequested)
    }

    fun loadCounts() {
        // Both loads start together, and their results arrive separately.
        mainRepo.fetchTotalCount(disposables)
        mainRepo.fetchUnreadCount(disposables)
    }

    /**
     * Refreshes the open tasks count, from the server when online, else from the local store.
     */
    fun refreshTasksCount() {
        // Like setNewMessage, this leaves networkStatus untouched.
        if (NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)) {
            mainRepo.fetchTasksCountResponse(preferences.userId, disposables)
        } else {
            mainRepo.fetchTasksCount(disposables)
        }
    }

    private fun isOnline(): Boolean {
        val online = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
        // Set with value, so call this from the main thread.
        networkStatus.value = online
        return online
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        // Without unregistering, the system would keep calling a callback that holds this view
        // model's LiveData.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
