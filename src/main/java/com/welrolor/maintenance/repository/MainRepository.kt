/*
 * Runs MaintenanceApi calls and DbHelper count queries for the main screen as RxJava chains that
 * work on the io scheduler and deliver on the main thread. Each result lands in one of the public
 * MutableLiveData fields for observers to read. Every public fetch method adds its subscription to
 * the caller's CompositeDisposable and returns at once. The outcome arrives later through a
 * private store or error handler. Network calls raise loadingState when they subscribe and their
 * handlers lower it again. The local count queries never raise it, yet their error path still
 * lowers it. A response whose status is false usually leaves its field unchanged.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.GetTasksCountResponse
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.MessagesSummary
import com.welrolor.maintenance.model.Result
import com.welrolor.maintenance.model.UnclearNotificationCountRequest
import com.welrolor.maintenance.model.UnclearNotificationCountResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Repository of the main screen: messages summary, alert and task counts, user details, logout,
 * and the counts kept in the local store.
 */
class MainRepository(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val dbHelper: DbHelper
) {
    /**
     * loadingState is shared by every request in this class. With overlapping calls, the first one
     * to finish hides the indicator while the others are still running.
     */
    val loadingState = MutableLiveData<Visibility>()
    /**
     * Set only by storeUserDetails when the server answers with a false status; it carries the
     * server's own message text, and transport errors never reach it.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Nullable because a successful summary response may itself carry null data, which is
     * published as null.
     */
    val notificationList = MutableLiveData<MessagesSummary?>()
    /**
     * Receives the whole LoginResponse from getUserDetails, and only when its status is true.
     */
    val userDetails = MutableLiveData<LoginResponse?>()
    val countResponse = MutableLiveData<UnclearNotificationCountResponse>()
    /**
     * Only ever set to true, by onLoggedOut after any successful logout response.
     */
    val loggedOut = MutableLiveData<Boolean?>()
    /**
     * Only ever set to true, from the error branch of logout, so observers must watch both this
     * and loggedOut to learn how a logout ended.
     */
    val logoutRequired = MutableLiveData<Boolean?>()
    /**
     * Holds the network response of getQaTaskList, while tasksCount below holds the number read
     * from DbHelper; the two are filled independently.
     */
    val tasksCountResponse = MutableLiveData<GetTasksCountResponse>()
    val unreadCount = MutableLiveData<Int>()
    private val totalCount = MutableLiveData<Int>()
    val tasksCount = MutableLiveData<Int>()
    /**
     * visibleCount and logoutVisibleCount are both filled from getPendingSyncCount, and which one
     * is set depends on the flag passed to fetchLogoutCount.
     */
    val visibleCount = MutableLiveData<Int>()
    val logoutVisibleCount = MutableLiveData<Int>()
    /**
     * fetch Notification informations fn
     */
    fun fetchNotifications(senderId: Int, isClear: Int, careHomeId: String, mCompositDisposible: CompositeDisposable) {
        // The request adds to the caller's CompositeDisposable, so clearing that container cancels
        // it; this class keeps no disposables of its own.
        mCompositDisposible.add(
            apiInterface.getMessagesSummary(senderId, isClear, careHomeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { result -> storeNotificationList(result) },
                    { error -> onRequestError(error) }
                )
        )
    }
    /**
     * UpdateUnread fn
     */
    fun updateUnclearNotificationCount(unclearNotificationCountRequest: UnclearNotificationCountRequest, mCompositDisposible: CompositeDisposable) {
        // The request object goes to the API unchanged; only a response with status true replaces
        // countResponse, through storeCountResponse.
        mCompositDisposible.add(
            apiInterface.getUnclearedMessages(unclearNotificationCountRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { result -> storeCountResponse(result) },
                    { error -> onRequestError(error) }
                )
        )
    }

    /**
     * Store the notification list
     */
    private fun storeNotificationList(result: Result<MessagesSummary?>) {
        // The indicator is hidden before the status is checked, so it also goes away when the list
        // is left untouched.
        loadingState.value = Visibility.GONE
        // When status is false the list keeps its previous value and no error message is posted;
        // only the loading indicator is reset.
        if (result.status) {
            notificationList.value = result.data
        }
    }

    /**
     * Store the notification count response
     */
    private fun storeCountResponse(result: UnclearNotificationCountResponse) {
        loadingState.value = Visibility.GONE
        // A false status leaves countResponse unchanged, so observers see no update for a rejected
        // request.
        if (result.status) {
            countResponse.value = result
        }
    }
    /**
     * log out fn
     */
    fun logout(userId: String, mCompositDisposible: CompositeDisposable) {
        // Success and failure land on different fields: loggedOut after any response,
        // logoutRequired after an error.
        mCompositDisposible.add(
            apiInterface.logout(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { result -> onLoggedOut(result) },
                    { error ->
                        onRequestError(error)
                        // Only this request raises logoutRequired on failure. The loading
                        // indicator is hidden first, so both values change on the main thread
                        // after an error.
                        logoutRequired.value = true
                    }
                )
        )
    }

    /**
     * Set the logout result
     */
    private fun onLoggedOut(result: Result<String>) {
        // The result body is ignored: any successful response sets loggedOut to true, whatever
        // status or data it carries.
        loadingState.value = Visibility.GONE
        loggedOut.value = true
    }
    /**
     * fetch User informations fn
     */
    fun fetchUserDetails(mCompositDisposible: CompositeDisposable, userId: Int) {
        // Unlike the other network calls here, errors go to onCountError, which also only hides
        // the indicator, so a failed fetch publishes nothing to userDetails or errorMessage.
        mCompositDisposible.add(
            apiInterface.getUserDetails(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.value = Visibility.VISIBLE }
                .subscribe(
                    { result -> storeUserDetails(result) },
                    { error -> onCountError(error) })
        )
    }

    /**
     * Store the user details in response
     */
    private fun storeUserDetails(result: LoginResponse) {
        // The indicator is hidden before status is read, so it is already GONE if the status read
        // fails.
        loadingState.value = Visibility.GONE
        // The double-bang makes a null status throw inside the success callback, so a response
        // without a status never reaches errorMessage.
        if (result.status!!) {
            userDetails.value = result
        } else {
            // userDetails keeps its previous value here; only the server's message is published.
            errorMessage.value = result.message
        }
    }

    /**
     * Hide the loading indicator on a fetch error
     */
    private fun onCountError(error: Throwable?) {
        // The Throwable is ignored; the effect is the same as onRequestError.
        loadingState.value = Visibility.GONE
    }
    /**
     * Hide the loading indicator on a request error
     */
    private fun onRequestError(error: Throwable?) {
        // Every chain in this class except fetchUserDetails sends its errors here and the error
        // itself is dropped. For the local count queries, which never set VISIBLE, this can still
        // hide an indicator raised by a network call that is running at the same time.
        loadingState.value = Visibility.GONE
    }
    /**
     * fetch Task count fn
     */
    fun fetchTasksCountResponse(userid: String, mCompositDisposible: CompositeDisposable) {
        // The care home id is read from preferences each time the request is built, not passed in
        // by the caller. No loading indicator is shown for this request.
        mCompositDisposible.add(
            apiInterface.getQaTaskList(
                userid,
                preferences.careHomeId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { result -> storeTasksCountResponse(result) },
                    { error -> onRequestError(error) }
                )
        )
    }

    /**
     * Store the tasks count response
     */
    private fun storeTasksCountResponse(result: GetTasksCountResponse) {
        // There is no loading state to reset here because the subscribe step never made it
        // visible.
        if (result.status) {
            // With a false status the previous response stays in place and observers get no new
            // value.
            tasksCountResponse.value = result
        }
    }
    /**
     * fetch Total count  fn
     */
    fun fetchTotalCount(mCompositDisposible: CompositeDisposable) {
        // The alerts count comes from DbHelper, not the network, and the empty subscribe step
        // leaves the indicator as it is.
        mCompositDisposible.add(
            dbHelper.getAlertsCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { result -> storeTotalCount(result) },
                    { error -> onRequestError(error) }
                )
        )
    }

    /**
     * Store the notification total count
     */
    private fun storeTotalCount(result: Int) {
        // totalCount is private and nothing in this class reads it, so no observer outside the
        // class sees this value.
        totalCount.value = result
    }
    /**
     * fetch Unread count  fn
     */
    fun fetchUnreadCount(mCompositDisposible: CompositeDisposable) {
        // The unread count read from DbHelper is passed to storeUnreadCount with no status to
        // check.
        mCompositDisposible.add(
            dbHelper.getUnreadCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { result -> storeUnreadCount(result) },
                    { error -> onRequestError(error) }
                )
        )
    }

    /**
     * Store the notification unread count
     */
    private fun storeUnreadCount(result: Int) {
        // Published as received, so zero is also delivered to observers.
        unreadCount.value = result
    }

    /**
     * fetch Visible count, stored according to the logout flag
     */
    fun fetchLogoutCount(mCompositDisposible: CompositeDisposable, isLogout: Boolean) {
        // The same pending sync count query feeds two LiveData fields. The flag only decides which one
        // receives the number.
        mCompositDisposible.add(
            dbHelper.getPendingSyncCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { result -> storeLogoutCountWithFlag(result, isLogout) },
                    { error -> onRequestError(error) }
                )
        )
    }

    /**
     * Given result 5 and logout true, logoutVisibleCount becomes 5 and visibleCount keeps its
     * previous value.
     */
    private fun storeLogoutCountWithFlag(result: Int, logout: Boolean) {
        if (logout) {
            logoutVisibleCount.value = result
        } else {
            visibleCount.value = result
        }
    }
    /**
     * fetch Logout Visible count fn
     */
    fun fetchTasksCount(mCompositDisposible: CompositeDisposable) {
        // This reads the open tasks count into tasksCount; fetchLogoutCount reads the pending sync
        // count instead.
        mCompositDisposible.add(
            dbHelper.getTasksCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { result -> storeTasksCount(result) },
                    { error -> onRequestError(error) }
                )
        )
    }
    /**
     * Store the tasks count
     */
    private fun storeTasksCount(result: Int) {
        // No loading state is reset here because fetchTasksCount never made the indicator visible.
        tasksCount.value = result
    }
}
