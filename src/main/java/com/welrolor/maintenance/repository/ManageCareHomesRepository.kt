/*
 * Fetches a care home group's homes from MaintenanceApi into careHomeDetails. It also runs
 * DbHelper.clearAll and publishes its Int result to count. Both chains run on the io scheduler,
 * deliver on the main thread and add their subscriptions to the caller's CompositeDisposable. They
 * share loadingState and errorMessage, and an error in either one is reported through
 * onCareHomeError.
 */
package com.welrolor.maintenance.repository

import androidx.lifecycle.MutableLiveData
import com.welrolor.maintenance.api.MaintenanceApi
import com.welrolor.maintenance.dao.DbHelper
import com.welrolor.maintenance.model.CareHomeResponse
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.Visibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Care-home repository: loads the care homes of a group and clears the local store when the
 * current care home changes.
 */
class ManageCareHomesRepository(
    apiInterface: MaintenanceApi,
    preferences: AppPreferences,
    dbHelper: DbHelper
) {
    /**
     * Every request in this class goes through these two fields; the constructor parameters
     * themselves are not used again.
     */
    private val apiService = apiInterface
    private val database = dbHelper
    val loadingState = MutableLiveData<Visibility>()
    val errorMessage = MutableLiveData<String>()
    val careHomeDetails = MutableLiveData<CareHomeResponse>()
    /**
     * Declared nullable, but storeCount only writes the Int emitted by clearAll.
     */
    val count = MutableLiveData<Int?>()

    fun fetchCareHomeGroup(mCompositeDisposable: CompositeDisposable, careHomeGroupId: String, userId: String) {
        // The caller owns the CompositeDisposable and decides when to cancel. Results are
        // delivered on the main thread so LiveData.value can be set directly.
        mCompositeDisposable.add(apiService.getCareHomes(careHomeGroupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { loadingState.value = Visibility.VISIBLE }
            .subscribe({ result -> storeCareHomeDetails(result) }, { error -> onCareHomeError(error) }))
    }

    /**
     * To store the care Home details
     */
    private fun storeCareHomeDetails(result: CareHomeResponse) {
        loadingState.value = Visibility.GONE
        // The response is stored without checking any status field, so observers also receive
        // unsuccessful responses.
        careHomeDetails.value = result
    }

    /**
     * Hide the loading indicator on an api error
     */
    private fun onCareHomeError(error: Throwable) {
        // Errors hide the loading indicator and publish the error text through errorMessage.
        loadingState.value = Visibility.GONE
        // Falls back to toString when the Throwable has no message, so observers always get
        // non-null text; for an exception without a message that is just its class name.
        errorMessage.value = error.message ?: error.toString()
    }

    /**
     * Despite its name this runs DbHelper.clearAll, and the Int that clearAll emits becomes the
     * count.
     */
    fun fetchCount(mCompositeDisposable: CompositeDisposable){
        // Clearing the local store shares loadingState with the network call, so either result can
        // hide the indicator while the other is still pending.
        mCompositeDisposable.add( database .clearAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { loadingState.value = Visibility.VISIBLE }
            .subscribe({ result -> storeCount(result) }, { error -> onCareHomeError(error) }))
    }

    private fun storeCount(result: Int) {
        loadingState.value = Visibility.GONE
        // Receives whatever clearAll emits, with no status check; a failure goes to
        // onCareHomeError and leaves count unchanged.
        count.value = result

    }

}
