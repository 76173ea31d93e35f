/*
 * Exposes the notification screens' state as LiveData owned by the repository, and turns UI
 * actions into repository calls chosen by connectivity. The constructor points most public fields
 * at the repository's LiveData, so results the repository posts reach observers through those same
 * objects; of the LiveData, this class itself sets only loading. Each action checks
 * NetworkUtils.isNetworkAvailable and either starts a remote repository call or takes an offline
 * branch. For resolve and dismiss, the offline branch hands a record marked for syncing to
 * resolveAlert; elsewhere it only sets loading to false. Every call passes the shared disposables,
 * which onCleared clears.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.notification.model.NotificationResolved2
import app.notification.model.NotificationResolvedRequest
import com.welrolor.maintenance.model.GroupResponse
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.model.SaveAlertsResponse
import com.welrolor.maintenance.model.SaveManualAlertRequest
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.repository.NotificationsRepository
import com.welrolor.maintenance.utils.AppUtils
import com.welrolor.maintenance.utils.NetworkUtils
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.disposables.CompositeDisposable

class NotificationsViewModel(application: Application, private val notificationsRepo:NotificationsRepository, private val preferences: AppPreferences) : AndroidViewModel(application) {


    /**
     * Declared as vars so init can replace each with the repository's own instance; observers must
     * read these fields after construction to get the shared objects.
     */
    var userData= MutableLiveData<Visibility>()
    var headline= MutableLiveData<String>()
    var alerts=MutableLiveData<List<NotificationAlert2>>()
    var allRead= MutableLiveData<Boolean>()
    var hasNew= MutableLiveData<Boolean>()
    /**
     * The one LiveData owned here: set true as a network request is started and false when the
     * device is offline.
     */
    val loading=MutableLiveData<Boolean>()
    var unreadSummary= MutableLiveData<SaveAlertsResponse>()
    var readSummary= MutableLiveData<SaveAlertsResponse>()
    var notificationList= MutableLiveData<List<UsersResponse2>>()
    var notificationGroups= MutableLiveData<List<GroupResponse>>()
    var resolved= MutableLiveData<Boolean>()
    /**
     * Passed to every repository call so their work can be disposed of together in onCleared.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        userData=notificationsRepo.progressVisibility
        headline=notificationsRepo.message
        var notificationMessage= notificationsRepo.notificationMessage
        notificationMessage = MutableLiveData()
        alerts=notificationsRepo.alerts
        allRead= notificationsRepo.resolvedSuccess
        hasNew= notificationsRepo.unresolvedSuccess
        unreadSummary=notificationsRepo.saveAlertResult
        readSummary=notificationsRepo.loginResult
        notificationList=notificationsRepo.usersList
        notificationGroups=notificationsRepo.dataList
        resolved=notificationsRepo.alertsResolved
    }

    /**
     * Runs the same connectivity check the actions below use, for callers that need to decide
     * before calling them.
     */
    fun isOnline(): Boolean {
        return NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)
    }

    /**
     * With a network, this requests alerts for the stored user, whose id must parse as a decimal
     * Int or Integer.parseInt throws NumberFormatException. Without one, it calls the repository's
     * loadNotifications instead. AppUtils.initialize runs here only when isFCM is true, while the
     * other actions always run it.
     */
    fun loadNotifications(isFCM:Boolean) {
        if(isFCM){
            AppUtils.initialize(getApplication<Application>().applicationContext)
        }
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            loading.value = true
            notificationsRepo.loadUserAlerts(Integer.parseInt(preferences.userId), disposables)
        }else{
            loading.value = false
            notificationsRepo.loadNotifications(disposables)
        }
    }

    /**
     * Acts only online: it raises loading and calls loadLoginUser with userId as a String. Offline
     * it just sets loading to false.
     */
    fun markAllNotificationsRead(){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            loading.value = true
            notificationsRepo.loadLoginUser(preferences.userId, disposables)
        }else{
            loading.value = false
        }
    }

    /**
     * Follows the same pattern as markAllNotificationsRead, calling loadCareHomeData.
     */
    fun loadUnreadSummary(){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            loading.value = true
            notificationsRepo.loadCareHomeData(disposables)
        }else{
            loading.value = false
        }
    }

    /**
     * Follows the same pattern again, calling loadUsersList.
     */
    fun loadUserNotifications(){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            loading.value = true
            notificationsRepo.loadUsersList(disposables)
        }else{
            loading.value = false
        }
    }

    /**
     * Online, the request goes out unchanged. Offline, the record id is alertID followed by type,
     * so alertID 57 with type 2 gives "572". Neither branch touches loading.
     */
    fun resolveNotification(notificationResolvedRequest: NotificationResolvedRequest, notificationAlert: NotificationAlert2){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            notificationsRepo.submitResolvedRequest(notificationResolvedRequest, disposables)
        }else{
            // Offline, the resolution is passed to the repository with the flag true; the record id
            // joins the alert id and the type.
            notificationsRepo.resolveAlert(disposables, notificationAlert, true, NotificationResolved2(
                id = notificationAlert.alertID.toString() + notificationResolvedRequest.type, isNeedToSync = true, AlertId = notificationAlert.alertID,
                type = notificationResolvedRequest.type, userId = notificationResolvedRequest.userId))
        }
    }

    /**
     * Mirrors resolveNotification, but calls submitUnresolvedRequest when online.
     */
    fun dismissNotification(notificationResolvedRequest: NotificationResolvedRequest, notificationAlert: NotificationAlert2){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            notificationsRepo.submitUnresolvedRequest(notificationResolvedRequest, disposables)
        }else{
            // Sets the flag on the caller's own NotificationAlert2 object, so any list holding it
            // sees the alert cleared; the online branch leaves the flag unchanged.
            notificationAlert.isCleared = true
            // Passes false where resolveNotification passes true; either record waits to be synced.
            notificationsRepo.resolveAlert(disposables, notificationAlert, false, NotificationResolved2(
                id = notificationAlert.alertID.toString() + notificationResolvedRequest.type, isNeedToSync = true, AlertId = notificationAlert.alertID,
                type = notificationResolvedRequest.type, userId = notificationResolvedRequest.userId))
        }
    }

    /**
     * careHomeId must parse as an Int, whereas userId goes into the request as a String. groupid
     * and staffArray are passed through without checks.
     */
    fun sendManualAlert(title: String, description: String, isGroupMessage: Boolean, groupid: String, staffArray: List<Int>){
        AppUtils.initialize(getApplication<Application>().applicationContext)
        if(NetworkUtils.isNetworkAvailable(getApplication<Application>().applicationContext)){
            loading.value = true
            val saveManualAlertRequest = SaveManualAlertRequest(Integer.parseInt(preferences.careHomeId)
            ,title,description, preferences.userId, staffArray, isGroupMessage, groupid)
            notificationsRepo.saveManualAlert(saveManualAlertRequest, disposables)
        }else{
            loading.value = false
        }
    }

    /**
     * clear disposes of whatever the repository calls added to disposables, so their pending work
     * stops once the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
