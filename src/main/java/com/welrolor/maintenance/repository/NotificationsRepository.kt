/*
 * Connects the notification screens to the remote API and the local alert store, and reports every
 * outcome through the MutableLiveData fields that observers read. Each public call builds an
 * RxJava chain that works on the io scheduler and delivers on the Android main thread. The chain
 * sets progressVisibility to VISIBLE on subscribe and back to GONE in whichever handler runs.
 * Loading alerts takes three steps: loadUserAlerts fetches from the API, processAlerts writes the
 * list through DbHelper, and loadNotifications reads the stored rows back into alerts. Handlers
 * set LiveData through value, which must happen on the main thread; the observeOn call ensures
 * that.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import app.notification.model.NotificationResolved2
import app.notification.model.NotificationResolvedRequest
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.AllUsersResponse
import com.welrolor.maintenance.model.GroupResponse
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.model.NotificationsResponse
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.SaveAlertsResponse
import com.welrolor.maintenance.model.SaveManualAlertRequest
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Each load or submit call adds its subscription to the CompositeDisposable passed in, so
 * disposing that container is what cancels pending work; this class holds no disposables of its
 * own.
 */
class NotificationsRepository(private val api: MaintenanceApi,
                             private val  db: DbHelper,
                             private val  preferences: AppPreferences) {

    /**
     * Every chain in this class writes this field, so it shows whichever request last subscribed
     * or finished, not a count of the requests still pending.
     */
    val progressVisibility = MutableLiveData<Visibility>()
    val message = MutableLiveData<String>()
    val notificationMessage = MutableLiveData<String>()
    /**
     * Only storeAlerts writes this field, so it always holds rows read from DbHelper.getAlerts; an
     * API list reaches it only after it has been saved and read back.
     */
    val alerts = MutableLiveData<List<NotificationAlert2>>()
    /**
     * This class sets resolvedSuccess and unresolvedSuccess only to true, from both the local
     * update in markAlertResolved and the server replies, so they never report a failure.
     */
    val resolvedSuccess = MutableLiveData<Boolean>()
    val unresolvedSuccess = MutableLiveData<Boolean>()
    val saveAlertResult = MutableLiveData<SaveAlertsResponse>()
    val loginResult = MutableLiveData<SaveAlertsResponse>()
    val usersList = MutableLiveData<List<UsersResponse2>>()
    val dataList = MutableLiveData<List<GroupResponse>>()
    val alertsResolved = MutableLiveData<Boolean>()

    /**
     * preferences.careHomeId is read when the call is made, so it must be set first. The same
     * disposable is passed on to the save and read that follow, so cancelling it stops the whole
     * sequence.
     */
    fun loadUserAlerts(  userId:Int, mCompositDisposible: CompositeDisposable){
        // getNotificationAlert returns a Result wrapper, and handleNotificationsResponse checks
        // its status and data to choose between saving and falling back.
        mCompositDisposible.add(api.getNotificationAlert( userId, preferences.careHomeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe (
                { result -> handleNotificationsResponse(mCompositDisposible, result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    /**
     * Only the progress indicator is reset; the error is not passed to message, so a failure
     * leaves every other LiveData unchanged.
     */
    private fun hideProgressOnError(error: Throwable?) {
        progressVisibility.value=( Visibility.GONE)
    }

    // Stores fetched alerts locally when present, otherwise shows what is already stored
    private fun handleNotificationsResponse(mCompositDisposible: CompositeDisposable, result: com.welrolor.maintenance.model.Result<NotificationsResponse>) {
        // Progress is hidden before the branch because both branches start a new chain that shows
        // it again on subscribe.
        progressVisibility.value=( Visibility.GONE)
        // Server alerts are saved only when the call succeeded and carried a non-null list; a
        // failed or empty response falls back to the alerts already stored, so the screen still
        // shows the last saved state.
        if (result.status && result.data?.notificationAlert != null)
            // The condition above has already checked data and notificationAlert for null, so
            // these assertions cannot fail on this branch.
            processAlerts(mCompositDisposible, result.data!!.notificationAlert!!)
        else
            loadNotifications(mCompositDisposible)
    }

    /**
     * The container is threaded through so the save and the read that follows it both stay under
     * the caller's cancellation.
     */
    private fun processAlerts(mCompositeDisposable: CompositeDisposable, response: List<NotificationAlert2>) {
        // Saving is chained before reading so that alerts reflects the freshly stored rows rather
        // than the state before the save.
        mCompositeDisposable.add(db.saveAlerts(response)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> reloadAfterResolve(result, mCompositeDisposable) },
                { error -> hideProgressOnError(error) }
            ))
    }

    /**
     * The saved-row count is ignored; any successful save triggers a full reload from the
     * database.
     */
    private fun reloadAfterResolve(result: Int?, mCompositeDisposable: CompositeDisposable) {
        progressVisibility.value=( Visibility.GONE)
        loadNotifications(mCompositeDisposable)
    }

    /**
     * Only the local row is updated here; isResolved just picks which success flag fires once the
     * update completes.
     */
    fun resolveAlert(mCompositeDisposable: CompositeDisposable, alert: NotificationAlert2, isResolved: Boolean, notificationResolved: NotificationResolved2){
        // Neither outcome reloads alerts from the database, so after an update alerts keeps the
        // list read earlier until loadNotifications runs again.
        mCompositeDisposable.add(db.updateAlert(alert, notificationResolved)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> markAlertResolved(result, isResolved) },
                { error -> hideProgressOnError(error) }
            ))
    }

    /**
     * alertsResolved is set on every successful update, in addition to exactly one of
     * resolvedSuccess or unresolvedSuccess.
     */
    private fun markAlertResolved(result: Int?, isResolved: Boolean) {
        // Progress is hidden before any flag is set, so observers that react to a flag already see
        // the indicator gone.
        progressVisibility.value=( Visibility.GONE)
        if(isResolved)
            resolvedSuccess.value=(true)
        else
            unresolvedSuccess.value=(true)

        alertsResolved.value=(true)
    }

    fun loadNotifications(mCompositeDisposable: CompositeDisposable){
        // This method is public so callers can show stored alerts without a network call. It is
        // also the fallback in handleNotificationsResponse and the last step after processAlerts.
        mCompositeDisposable.add(db.getAlerts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeAlerts(result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeAlerts( result: List<NotificationAlert2>) {
        progressVisibility.value=( Visibility.GONE)
        // The whole list is replaced, so an empty result from the database publishes an empty list
        // instead of being skipped.
        alerts.value=(result)
    }

    /**
     * Despite the name, this calls markAllNotificationsAsRead and publishes to loginResult only
     * when the response is non-null with status true.
     */
    fun loadLoginUser( loginUserID: String, mCompositDisposible: CompositeDisposable){
        mCompositDisposible.add(api.markAllNotificationsAsRead( loginUserID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeLoginResult(result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeLoginResult(result: SaveAlertsResponse?) {
        progressVisibility.value=( Visibility.GONE)
        if(result!= null && result.status)
            loginResult.value=(result)
    }

    /**
     * Uses the same endpoint as submitResolvedRequest; the two differ only in which LiveData
     * receives a successful result.
     */
    fun submitUnresolvedRequest(notificationResolvedRequest: NotificationResolvedRequest, mCompositDisposible: CompositeDisposable){
        mCompositDisposible.add(api.clearMarkAsResolved(notificationResolvedRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeUnresolvedResult(result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeUnresolvedResult(result: Result<String>) {
        progressVisibility.value=( Visibility.GONE)
        // A false status is dropped silently, so observers cannot tell a rejected request from one
        // still pending.
        if(result.status)
            // This line runs only when status is true, so the value posted is always true.
            unresolvedSuccess.value=(result.status)
    }

    fun submitResolvedRequest(
        notificationResolvedRequest: NotificationResolvedRequest,
        mCompositDisposible: CompositeDisposable
    ){
        mCompositDisposible.add(api.clearMarkAsResolved(notificationResolvedRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeResolvedResult( result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeResolvedResult( result: Result<String>) {
        progressVisibility.value=( Visibility.GONE)
        if(result.status)
            // As in storeUnresolvedResult, only true is ever posted, and a false status leaves
            // resolvedSuccess as it was.
            resolvedSuccess.value=( result.status)
    }

    fun loadUsersList( mCompositDisposible: CompositeDisposable) {
        // The request is scoped to the preferences.careHomeId value read at call time, and the
        // users come back through storeUsersList.
        mCompositDisposible.add(api.getCarehomeUsers(preferences.careHomeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=(Visibility.VISIBLE)}
            .subscribe(
                { result -> storeUsersList( result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeUsersList(result: AllUsersResponse) {
        progressVisibility.value=( Visibility.GONE)
        // usersList is left unchanged when status is false, so observers keep the previous list.
        if(result.status)
        usersList.value=(result.usersList)
    }

    fun loadCareHomeData(mCompositDisposible: CompositeDisposable){
        // Both userId and careHomeId are read from preferences when this is called, so later
        // changes do not affect a request already sent.
        mCompositDisposible.add(api.getGroupMessages(preferences.userId, preferences.careHomeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeDataList( result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    private fun storeDataList(result: Result<List<GroupResponse>>) {
        progressVisibility.value=( Visibility.GONE)
        // result.data is posted as-is and may be null even when status is true.
        if(result.status)
        dataList.value=(result.data)
    }

    fun saveManualAlert(saveManualAlertRequest: SaveManualAlertRequest, mCompositDisposible: CompositeDisposable) {
        // A successful save publishes only saveAlertResult and does not reload alerts.
        mCompositDisposible.add(api.saveManualAlert( saveManualAlertRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressVisibility.value=( Visibility.VISIBLE) }
            .subscribe(
                { result -> storeSaveAlertResult( result) },
                { error -> hideProgressOnError(error) }
            ))
    }

    /**
     * Only a non-null response with status true reaches saveAlertResult; anything else just hides
     * progress.
     */
    private fun storeSaveAlertResult( result: SaveAlertsResponse?) {
        progressVisibility.value=( Visibility.GONE)
        if(result!= null && result.status)
            saveAlertResult.value=(result)
    }
}
