/*
 * Backs the profile screens. init rebinds most LiveData fields to the repository's instances, and
 * each action calls the repository only when NetworkUtils reports a network. Separately, a
 * ConnectivityManager callback registered in init keeps connected current. onCleared both clears
 * the shared disposables and unregisters that callback. loadProfile alone has an offline path,
 * through fetchUsersByUserId; every other action does nothing when offline.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.model.CareHomeRole
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.ProfileDetailsRequest
import com.welrolor.maintenance.model.ProfileDetailsResponse
import com.welrolor.maintenance.model.ProfilePicUploadResponse
import com.welrolor.maintenance.model.ProfileUpdateRequest
import com.welrolor.maintenance.model.ResidentUpload
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.ProfileRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileViewModel(application: Application, private val preferences: AppPreferences, private val myProfileRepo:ProfileRepository) : AndroidViewModel(application) {

    var loadingVisibility = MutableLiveData<Visibility>()
    var errorMessage = MutableLiveData<String>()
    var successMessage = MutableLiveData<String>()
    var deleteMessage = MutableLiveData<String>()
    /**
     * Owned here rather than by the repository: it is seeded in init and then updated from
     * networkCallback.
     */
    val connected = MutableLiveData<Boolean>()
    var picUploadResponse = MutableLiveData<ProfilePicUploadResponse>()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val connectivityManager = application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var userResponse = MutableLiveData<LoginResponse>()
    var careHomeRoles = MutableLiveData<List<CareHomeRole>>()
    var profileDetails = MutableLiveData<ProfileDetailsResponse>()
    var profileSettings = MutableLiveData<ProfileDetailsResponse>()

    // Keeps connected in step with the device's network state; called on a background thread
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Tracks every network currently reported, since onLost for one network does not mean none
        // is left. With Wi-Fi and cellular both up, losing Wi-Fi leaves one entry and connected
        // stays true.
        private val availableNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            // Uses postValue rather than setting value, because these callbacks run off the main
            // thread, where setting value would throw.
            connected.postValue(true)
        }

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            connected.postValue(availableNetworks.isNotEmpty())
        }

        // Left empty; availability reaches connected only through onAvailable and onLost.
        override fun onUnavailable() {
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
        }
    }

    init {
        loadingVisibility = myProfileRepo.loadingVisibility
        errorMessage = myProfileRepo.errorMessage
        successMessage = myProfileRepo.successMessage
        deleteMessage = myProfileRepo.deleteMessage
        picUploadResponse = myProfileRepo.profileUpdateResponse
        userResponse = myProfileRepo.userResponse
        careHomeRoles = myProfileRepo.usersList
        profileDetails = myProfileRepo.profileDetails
        profileSettings = myProfileRepo.profileSettings

        // Registered before the snapshot below, so a later onAvailable or onLost posts over the
        // initial value. NetworkRequest.Builder().build() uses the builder's default capabilities.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback);
        // Sets the starting value synchronously, so connected has a value before the first
        // callback is delivered.
        connected.value = NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
    }

    /**
     * Has no else branch: offline, the call is dropped and no LiveData changes. The same holds for
     * the upload, refresh, details and delete actions below.
     */
    fun updateProfile(myProfileUpdateRequest: ProfileUpdateRequest) {
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.updateProfile(disposables, myProfileUpdateRequest)
        }
    }

    fun uploadProfilePic(requestUserId: RequestBody, requestUploadTypeId: RequestBody, multipartBody: MultipartBody.Part){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.uploadProfilePic(disposables, requestUserId, requestUploadTypeId, multipartBody)
        }
    }


    fun loadProfile(){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            // userId must parse as an Int for the online call, but the offline lookup receives it
            // as a String.
            myProfileRepo.getUserById(disposables, Integer.parseInt(preferences.userId))
        }else{
            myProfileRepo.fetchUsersByUserId(disposables, preferences.userId)
        }
    }

    fun refreshProfile(){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.fetchUsers(disposables)
        }
    }

    /**
     * Calls the repository's saveProfileDetails, while saveProfileDetails below calls
     * saveProfileSettings.
     */
    fun fetchProfileDetails(profileDetailsRequest: ProfileDetailsRequest){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.saveProfileDetails(disposables, profileDetailsRequest)
        }
    }

    fun saveProfileDetails(profileDetailsRequest: ProfileDetailsRequest){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.saveProfileSettings(disposables, profileDetailsRequest)
        }
    }

    fun deleteProfilePic(deleteProfilePicRequest: ResidentUpload){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            myProfileRepo.deleteProfilePic(disposables, deleteProfilePicRequest)
        }
    }

    /**
     * The callback object references this ViewModel's connected field. Left registered, it would
     * keep this instance alive and keep posting to it.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

}
