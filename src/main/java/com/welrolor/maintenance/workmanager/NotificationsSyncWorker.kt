/*
 * Downloads the current user's offline notification data and stores it in the local database in
 * three steps: alerts, staff contacts, then the user profile. Each step posts a progress message
 * before and after its request. The steps are chained with flatMap, so each one starts only after
 * the previous one has emitted. The worker's result comes from the final profile step, or is retry
 * when an error escapes the chain.
 */
package com.welrolor.maintenance.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.NotificationAlert2
import com.welrolor.maintenance.preferences.AppPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NotificationsSyncWorker(
    val apiInterface: MaintenanceApi,
    val preferences: AppPreferences,
    val dbHelper: DbHelper,
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    class Factory(
        private val apiInterface: MaintenanceApi,
        private val preferences: AppPreferences,
        private val dbHelper: DbHelper
    ) : ChildWorkerFactory {
        override fun create(
            appContext: Context,
            params: WorkerParameters
        ): RxWorker {
            return NotificationsSyncWorker(apiInterface, preferences, dbHelper, appContext, params)
        }
    }

    override fun createWork(): Single<Result> {
        return fetchNotifications()
    }

    private fun fetchNotifications(): Single<Result> {

        setProgressAsync(
            Data.Builder().putString("progress", "Fetching notifications").build()
        )

        return apiInterface.getOfflineNotification(
            preferences.userId.toInt(),
            preferences.careHomeId.toInt()
        )
            .subscribeOn(Schedulers.io())
            .map {
                // The list stays empty when status is not true or data is null, and the empty list
                // is still passed to insertAlerts.
                val incidents: MutableList<NotificationAlert2> = mutableListOf()
                if (it.status == true) {
                    it.data?.let { alerts ->
                        alerts.forEach { alert ->
                            incidents.add(alert)
                        }
                    }
                }

                setProgressAsync(
                    Data.Builder().putString("progress", "Fetched notifications").build()
                )

                // If dao is null, the mapper returns null, which RxJava rejects, so the
                // chain errors and ends in retry.
                return@map dbHelper.dao?.insertAlerts(incidents)
            }.flatMap {
                setProgressAsync(
                    Data.Builder().putString("progress", "Fetching staff users").build()
                )

                // This call takes careHomeId and userId as stored, while the other two requests
                // convert them with toInt.
                return@flatMap apiInterface.getMessageContacts(
                    preferences.careHomeId,
                    preferences.userId
                )
                    .subscribeOn(Schedulers.io())
                    .map {

                        setProgressAsync(
                            Data.Builder().putString("progress", "Fetched staff users").build()
                        )

                        return@map it
                    }
                    .map {
                        // A null staff list is inserted as an empty one.
                        dbHelper.dao?.insertUsers(it.staffusersList.orEmpty())
                        Result.success()
                    }
                    .onErrorReturn {
                        // This retry is discarded, because the next flatMap ignores its input and
                        // still fetches the profile, so only the profile step decides the worker's
                        // result.
                        return@onErrorReturn Result.retry()
                    }

            }.flatMap {

                setProgressAsync(
                    Data.Builder().putString("progress", "Fetching user profile").build()
                )

                return@flatMap apiInterface.getUserDetails(preferences.userId.toInt())
                    .subscribeOn(Schedulers.io())
                    .map {

                        setProgressAsync(
                            Data.Builder().putString("progress", "Fetched user profile").build()
                        )

                        if (it.status == true && it.userDetails != null)
                        {
                            it.userDetails?.let { details ->
                                details.userId = preferences.userId
                                dbHelper.dao?.insertUserDetails(details)
                            }
                        }
                        // Success is returned even when status is not true or the details are
                        // missing, and in that case nothing is stored.
                        Result.success()
                    }
                    .onErrorReturn {
                        return@onErrorReturn Result.retry()
                    }
            }
            .onErrorReturn {
                // Catches errors from the alerts step, such as a failed request or the null insert
                // described above, because the later steps handle their own errors.
                return@onErrorReturn Result.retry()
            }
    }
}
