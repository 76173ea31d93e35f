package com.welrolor.maintenance.workmanager

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.ui.activities.LoginActivity
import com.welrolor.maintenance.utils.NetworkUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Work manager for user logout
 */
class SessionWorker(
    private val apiInterface: MaintenanceApi,
    private val preferences: AppPreferences,
    private val appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    /**
     * Maps any logout response to success, whatever its content, so the worker does not retry once
     * the server has answered.
     */
    private object LogOutResultMapper :
        Function<com.welrolor.maintenance.model.Result<String>, ListenableWorker.Result> {
        override fun apply(station: com.welrolor.maintenance.model.Result<String>): ListenableWorker.Result {
            return ListenableWorker.Result.success()
        }
    }

    /**
     * On any error -
     * 1) return failure
     */
    private object LogOutErrorMapper : Function<Throwable, ListenableWorker.Result> {
        override fun apply(throwable: Throwable): ListenableWorker.Result {
            return ListenableWorker.Result.failure()
        }
    }

    override fun createWork(): Single<ListenableWorker.Result> {
        // When the user is already logged out there is nothing to do, and success stops the work
        // without a redirect.
        return if (preferences.isUserLoggedIn) {
            performLogOut()
        } else {
            Single.just(ListenableWorker.Result.success())
        }
    }

    /**
     * First -> Redirect to Login activity
     * Second -> Check network if true -> call logout api
     */
    private fun performLogOut(): Single<ListenableWorker.Result> {
        // The local logout and redirect happen before the network check, so the user is signed out
        // on the device even when the api call is skipped or fails.
        redirectToLogin()
        return if (NetworkUtils.isNetworkAvailable(appContext)) {
            apiInterface.logout(preferences.userId)
                .subscribeOn(Schedulers.io())
                .map(LogOutResultMapper)
                .onErrorReturn(LogOutErrorMapper)
        } else {
            // With no network the server logout is not attempted and the work still reports
            // success, so it is not retried later.
            Single.just(ListenableWorker.Result.success())
        }


    }

    /**
     * First -> Set logged in false
     * then start login activity with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK flags
     * these flags start login activity in a fresh task and remove the existing activity stack
     * this will clear the whole app backstack
     */
    private fun redirectToLogin() {
        preferences.isUserLoggedIn = false
        // Started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required to start the activity.
        appContext.startActivity(Intent(appContext, LoginActivity::class.java).apply {
            flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    /**
     * Holds the shared api and preferences so each SessionWorker can be built with
     * WorkerParameters supplied at run time.
     */
    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences

    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): RxWorker =
            SessionWorker(apiInterface, preferences, appContext, params)
    }

}
